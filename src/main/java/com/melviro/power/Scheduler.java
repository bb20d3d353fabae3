package com.melviro.power;

import com.melviro.MelviRo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

/**
 * Tiny tick scheduler for powers: delayed effects, periodic effects, finite
 * waves.
 */
public final class Scheduler {

    private Scheduler() {}

    private static final class Task {
        long next;
        final int interval;
        int remaining;
        int index;
        final IntPredicate body;

        Task(long next, int interval, int times, IntPredicate body) {
            this.next = next;
            // Intervals of zero or less are treated as 1 tick.
            this.interval = Math.max(1, interval);
            // Zero or negative times still run the body once, since removal is only checked after
            // a run.
            this.remaining = times;
            this.body = body;
        }
    }

    private static final List<Task> TASKS = new ArrayList<>();
    /**
     * Tasks added during tick() wait here, so scheduling from inside a task never changes TASKS
     * mid-loop; they join on the next tick.
     */
    private static final List<Task> PENDING = new ArrayList<>();
    private static long now;

    /** Runs once after the given delay. */
    public static void after(int ticks, Runnable r) {
        // Due at now + ticks, so after(0) and after(1) both run on the next tick.
        PENDING.add(new Task(now + Math.max(0, ticks), 1, 1, i -> { r.run(); return true; }));
    }

    /** Runs every {@code interval} ticks for {@code times} repetitions, receiving the round index. */
    public static void repeat(int interval, int times, IntConsumer body) {
        PENDING.add(new Task(now, interval, times, i -> { body.accept(i); return true; }));
    }

    /** Like {@link #repeat} but stops as soon as the body returns false. */
    public static void repeatWhile(int interval, int times, IntPredicate body) {
        PENDING.add(new Task(now, interval, times, body));
    }

    public static void tick() {
        // The clock advances before pending tasks merge, so tasks queued with next == old now are
        // already due.
        now++;
        if (!PENDING.isEmpty()) {
            TASKS.addAll(PENDING);
            PENDING.clear();
        }
        for (int i = 0; i < TASKS.size(); i++) {
            Task t = TASKS.get(i);
            if (t.next > now) continue;
            boolean keep;
            try {
                keep = t.body.test(t.index);
            } catch (Exception e) {
                MelviRo.LOGGER.error("Scheduled power task failed", e);
                keep = false;
            }
            t.index++;
            t.remaining--;
            // The next run is measured from now, so a late task does not catch up with extra runs.
            t.next = now + t.interval;
            if (!keep || t.remaining <= 0) {
                // Stepping i back keeps the element that shifts into slot i from being skipped.
                TASKS.remove(i--);
            }
        }
    }

    /** Drops all scheduled and pending tasks. */
    public static void clear() {
        TASKS.clear();
        PENDING.clear();
    }
}
