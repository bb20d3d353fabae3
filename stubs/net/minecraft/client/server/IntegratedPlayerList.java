// Stand-in for the singleplayer server's player list (Minecraft's IntegratedPlayerList).
package net.minecraft.client.server;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** The player list of the server inside the client; its player lookup answers ServerPlayer. */
public class IntegratedPlayerList extends PlayerList {
    @Override
    public ServerPlayer getPlayer(UUID id) {
        return super.getPlayer(id);
    }
}
