// Stand-in for NeoForge's mouse-turn event (net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted before the mouse turns the player; the sensitivity may be changed. */
public class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;

    public void setMouseSensitivity(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }
}
