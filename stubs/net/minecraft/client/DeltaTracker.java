// Stand-in for Minecraft's frame timing view (net.minecraft.client.DeltaTracker).
package net.minecraft.client;

/** How far the frame is between two game ticks. */
public interface DeltaTracker {
    DeltaTracker ZERO = new Timer();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** The client's timer: the partial tick of the current frame, frozen while paused. */
    final class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return !runsNormally && paused ? pausedPartialTick : partialTick;
        }
    }
}
