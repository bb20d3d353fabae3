// Stand-in for Minecraft's client-side game mode controller (net.minecraft.client.multiplayer.MultiPlayerGameMode).
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Sends the player's entity interactions to the server. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Right-click on an entity. */
    public void interact(Player player, Entity target, InteractionHand hand) {
        connection.interact(target, hand);
    }

    /** Left-click on an entity. */
    public void attack(Player player, Entity target) {
        connection.attack(target);
    }
}
