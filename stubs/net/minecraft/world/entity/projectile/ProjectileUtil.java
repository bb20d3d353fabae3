// Stand-in for Minecraft's projectile helpers (net.minecraft.world.entity.projectile.ProjectileUtil).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * The entity in {@code box} passing {@code filter} whose hitbox, grown by {@code inflate},
     * the segment from-to meets first; null if none.
     */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity source, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, float inflate) {
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> e != source && filter.test(e))) {
            AABB hitbox = e.getBoundingBox().inflate(inflate);
            Vec3 at;
            if (hitbox.contains(from)) at = from;
            else {
                Optional<Vec3> clip = hitbox.clip(from, to);
                if (clip.isEmpty()) continue;
                at = clip.get();
            }
            double d = from.distanceToSqr(at);
            if (d < bestDist) {
                bestDist = d;
                best = e;
                bestAt = at;
            }
        }
        // The hit point reported is where the segment meets the hitbox, while the game reports the
        // entity's own position.
        return best == null ? null : new EntityHitResult(best, bestAt);
    }
}
