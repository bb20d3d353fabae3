// Stand-in for Minecraft's flee-from goal (net.minecraft.world.entity.ai.goal.AvoidEntityGoal).
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/**
 * Runs away from the nearest entity of a class within {@code maxDist} that passes the predicate:
 * walks at {@code walkSpeed}, sprints at {@code sprintSpeed} while closer than 7 blocks.
 */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    private final double walkSpeed;
    private final double sprintSpeed;
    private final Predicate<LivingEntity> avoidPredicate;
    protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed,
                           Predicate<LivingEntity> avoidPredicate) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        this.avoidPredicate = avoidPredicate;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3, maxDist),
                        e -> e != mob && e.isAlive() && !e.isSpectator() && avoidPredicate.test(e)
                                && e.distanceToSqr(mob) <= (double) maxDist * maxDist)
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(mob))).orElse(null);
        return toAvoid != null;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() {
        Vec3 away = mob.position().subtract(toAvoid.position());
        double h = Math.sqrt(away.x * away.x + away.z * away.z);
        // Unlike the game, which picks a random reachable spot away from the threat and does not
        // start when none is found, this stub always heads 10 blocks straight away from the threat
        // horizontally, so canUse never fails for want of an escape route.
        Vec3 dir = h < 1e-4 ? new Vec3(1, 0, 0) : new Vec3(away.x / h, 0, away.z / h);
        Vec3 to = mob.position().add(dir.scale(10));
        mob.getNavigation().moveTo(to.x, mob.getY(), to.z, walkSpeed);
    }

    @Override
    public void stop() { toAvoid = null; }

    @Override
    public void tick() {
        if (toAvoid == null) return;
        mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49 ? sprintSpeed : walkSpeed);
    }
}
