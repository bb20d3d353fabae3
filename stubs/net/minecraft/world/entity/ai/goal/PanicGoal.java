// Stand-in for Minecraft's flee-when-hurt goal (net.minecraft.world.entity.ai.goal.PanicGoal).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** When the mob was hurt by someone or is burning, it runs to a random spot nearby. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    protected boolean shouldPanic() { return mob.getLastHurtByMob() != null || mob.isOnFire(); }

    @Override
    public boolean canUse() { return shouldPanic(); }

    @Override
    public void start() {
        Vec3 to = RandomStrollGoal.randomSpot(mob, 5);
        mob.getNavigation().moveTo(to.x, to.y, to.z, speedModifier);
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void stop() { mob.getNavigation().stop(); }
}
