// Stand-in for NeoForge's packet sending helpers (net.neoforged.neoforge.network.PacketDistributor).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Sends payloads to the other side. Delivery goes through {@link #host}, which the start sets;
 * while it is unset, payloads are dropped.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** Where payloads go: the loopback connection between the server and the client. */
    public interface Host {
        void sendToServer(CustomPacketPayload payload);

        void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);
    }

    public static volatile Host host;

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Host h = host;
        if (h == null) return;
        h.sendToServer(payload);
        for (CustomPacketPayload p : more) h.sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        Host h = host;
        if (h == null) return;
        h.sendToPlayer(player, payload);
        for (CustomPacketPayload p : more) h.sendToPlayer(player, p);
    }

    /** To every player in the entity's level (they all track it here), and to the entity if it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
                                                          CustomPacketPayload... more) {
        MinecraftServer server = entity.getServer();
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p == entity || p.level() == entity.level()) sendToPlayer(p, payload, more);
        }
    }
}
