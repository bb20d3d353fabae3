// Stand-in for NeoForge's mouse-turn event (net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted before the mouse turns the player; the sensitivity (and cinematic flag) may be changed. */
public class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;
    private boolean cinematicCameraEnabled;

    public CalculatePlayerTurnEvent(double mouseSensitivity, boolean cinematicCameraEnabled) {
        this.mouseSensitivity = mouseSensitivity;
        this.cinematicCameraEnabled = cinematicCameraEnabled;
    }

    public void setMouseSensitivity(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }
}
