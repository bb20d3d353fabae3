// Stand-in for NeoForge's movement input event (net.neoforged.neoforge.client.event.MovementInputUpdateEvent).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Posted after the player's movement input is read each tick; listeners may change it. */
public class MovementInputUpdateEvent extends Event {
    private final Player entity;
    private final Input input;

    public MovementInputUpdateEvent(Player entity, Input input) {
        this.entity = entity;
        this.input = input;
    }

    public Input getInput() {
        return input;
    }
}
