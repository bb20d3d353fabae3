// Stand-in for NeoForge's input events (net.neoforged.neoforge.client.event.InputEvent).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Keyboard and mouse input. */
public abstract class InputEvent extends Event {
    protected InputEvent() {}

    /** The mouse wheel turned; cancel to keep the hotbar slot. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
    }

    /** The attack, use or pick-block key fired; cancel to stop the action, and choose whether the hand swings. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private boolean handSwing = true;

        public void setSwingHand(boolean value) {
            handSwing = value;
        }
    }
}
