// Stand-in for Minecraft's land wander goal (net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** A random stroll that is not started while the mob is in water. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Override
    public boolean canUse() { return !mob.isInWater() && super.canUse(); }
}
