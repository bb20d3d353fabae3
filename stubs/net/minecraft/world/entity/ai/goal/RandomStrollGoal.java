// Stand-in for Minecraft's wander goal (net.minecraft.world.entity.ai.goal.RandomStrollGoal).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Now and then (1 in {@code interval} ticks) walks to a random spot within 10 blocks. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The game also declines when its random position search finds nothing; this stub starts
        // whenever the mob has no rider and the 1-in-interval roll succeeds.
        return !mob.isVehicle() && mob.getRandom().nextInt(interval) == 0;
    }

    @Override
    public void start() {
        Vec3 to = randomSpot(mob, 10);
        mob.getNavigation().moveTo(to.x, to.y, to.z, speedModifier);
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    /** A random point up to {@code range} blocks away at the mob's height, kept inside its restriction. */
    static Vec3 randomSpot(PathfinderMob mob, int range) {
        RandomSource r = mob.getRandom();
        double x = mob.getX() + (r.nextDouble() * 2 - 1) * range;
        double z = mob.getZ() + (r.nextDouble() * 2 - 1) * range;
        if (mob.hasRestriction()) {
            BlockPos c = mob.getRestrictCenter();
            double rad = mob.getRestrictRadius();
            double dx = x - (c.getX() + 0.5), dz = z - (c.getZ() + 0.5);
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d > rad && d > 0) {
                x = c.getX() + 0.5 + dx / d * rad;
                z = c.getZ() + 0.5 + dz / d * rad;
            }
        }
        // The game's search looks for a walkable spot with up to 7 blocks of height change; this
        // point keeps the mob's own height and is never checked for reachability.
        return new Vec3(x, mob.getY(), z);
    }
}
