// Stand-in for Minecraft's AI goal base class (net.minecraft.world.entity.ai.goal.Goal).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour of a mob; its {@link GoalSelector} starts, ticks and stops it. */
public abstract class Goal {
    /** The body parts a goal drives; two running goals never share one. */
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    public boolean isInterruptable() { return true; }

    public void start() {}

    public void stop() {}

    public void tick() {}

    public void setFlags(EnumSet<Flag> set) {
        flags.clear();
        flags.addAll(set);
    }

    public EnumSet<Flag> getFlags() { return flags; }
}
