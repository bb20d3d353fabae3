// Stand-in for Minecraft's prioritised goal wrapper (net.minecraft.world.entity.ai.goal.WrappedGoal).
package net.minecraft.world.entity.ai.goal;

/** A goal with its priority (lower runs first) and whether it is running. */
public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int getPriority() { return priority; }

    public Goal getGoal() { return goal; }

    public boolean isRunning() { return running; }

    public void start() {
        if (running) return;
        running = true;
        goal.start();
    }

    public void stop() {
        if (!running) return;
        running = false;
        goal.stop();
    }

    public void tick() { goal.tick(); }
}
