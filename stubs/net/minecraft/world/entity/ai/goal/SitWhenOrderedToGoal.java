// Stand-in for Minecraft's sit-on-command goal (net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.TamableAnimal;

/** Holds a tamed animal still, in its sitting pose, while it is ordered to sit. */
public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean canUse() { return mob.isOrderedToSit(); }

    @Override
    public boolean isInterruptable() { return false; }

    @Override
    public void start() {
        mob.getNavigation().stop();
        mob.setInSittingPose(true);
    }

    @Override
    public void stop() { mob.setInSittingPose(false); }
}
