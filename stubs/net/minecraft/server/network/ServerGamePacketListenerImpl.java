// Stand-in for Minecraft's server side of a player's connection (net.minecraft.server.network.ServerGamePacketListenerImpl).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/**
 * A player's connection, server side. Packets sent to the player are queued in order; the host
 * delivers them to the client (loopback) by draining {@link #drainSent()}.
 */
public class ServerGamePacketListenerImpl {
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        player.connection = this;
    }

    /** Queues a packet for the player's client. */
    public synchronized void send(Object packet) { sent.add(packet); }

    /** The packets sent since the last call, oldest first. */
    public synchronized List<Object> drainSent() {
        List<Object> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }
}
