// Stand-in for Minecraft's goal selector (net.minecraft.world.entity.ai.goal.GoalSelector).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps a mob's goals with their priorities. {@link #tick()} (called by the mob each tick) stops
 * running goals that may not continue, starts usable goals whose flags are free or held by a
 * lower-priority interruptable goal, and ticks every running goal.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void tick() {
        for (WrappedGoal w : List.copyOf(goals))
            if (w.isRunning() && !w.getGoal().canContinueToUse()) stopGoal(w);
        for (WrappedGoal w : List.copyOf(goals)) {
            if (w.isRunning() || !canTake(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag f : w.getGoal().getFlags()) {
                WrappedGoal holder = locks.get(f);
                if (holder != null) stopGoal(holder);
                locks.put(f, w);
            }
            w.start();
        }
        for (WrappedGoal w : List.copyOf(goals)) if (w.isRunning()) w.tick();
    }

    private boolean canTake(WrappedGoal w) {
        for (Goal.Flag f : w.getGoal().getFlags()) {
            WrappedGoal holder = locks.get(f);
            if (holder != null && holder.isRunning()
                    && (holder.getPriority() <= w.getPriority() || !holder.getGoal().isInterruptable())) return false;
        }
        return true;
    }

    private void stopGoal(WrappedGoal w) {
        w.stop();
        locks.values().removeIf(h -> h == w);
    }
}
