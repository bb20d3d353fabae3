// Stand-in for the game's in-memory connection between the integrated server and the client (payload delivery through the codecs).
package net.minecraft.client.main;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers payloads: each is encoded through its registered StreamCodec into a ByteBuf, decoded
 * back and handed to the handler registered for the receiving side, at once. Client-bound
 * payloads for the client's own player reach the client ({@code ctx.player()} = the LocalPlayer);
 * for other players (no client) they are decoded and printed as "[Name] type". Server-bound ones
 * reach the server with the client player's server twin as {@code ctx.player()}.
 */
final class Loopback implements PacketDistributor.Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("Loopback");

    private final Main main;

    Loopback(Main main) {
        this.main = main;
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = main.twin();
        if (sender == null) {
            LOGGER.warn("No player to send {} from; dropped", payload.type().id());
            return;
        }
        deliver(payload, NetworkRegistry.Flow.TO_SERVER, sender);
    }

    /** Client-bound payloads sent before the client's player existed (during login), delivered once it does. */
    private final java.util.List<CustomPacketPayload> pending = new java.util.ArrayList<>();

    /** Delivers what was sent to the client's player before the client was connected. */
    void flushPending() {
        if (main.mc.player == null) return;
        java.util.List<CustomPacketPayload> list = new java.util.ArrayList<>(pending);
        pending.clear();
        for (CustomPacketPayload p : list) deliver(p, NetworkRegistry.Flow.TO_CLIENT, main.mc.player);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.getUUID().equals(main.clientUuid)) {
            if (main.mc.player == null) {
                pending.add(payload);
                return;
            }
            main.mirrorPlayer();
            deliver(payload, NetworkRegistry.Flow.TO_CLIENT, main.mc.player);
        } else if (roundTrip(payload) != null) {
            System.out.println("[" + player.getGameProfile().getName() + "] " + payload.type().id());
        }
    }

    @SuppressWarnings("unchecked")
    private static NetworkRegistry.Entry<CustomPacketPayload> entry(CustomPacketPayload payload) {
        return (NetworkRegistry.Entry<CustomPacketPayload>) NetworkRegistry.get(payload.type().id());
    }

    /** Encodes and decodes the payload through its codec; null (logged) if it is not registered or fails. */
    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(CustomPacketPayload payload) {
        NetworkRegistry.Entry<CustomPacketPayload> entry = entry(payload);
        if (entry == null) {
            LOGGER.error("Payload {} is not registered; dropped", payload.type().id());
            return null;
        }
        ByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            StreamCodec<ByteBuf, CustomPacketPayload> codec = (StreamCodec<ByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) entry.codec();
            codec.encode(buf, payload);
            CustomPacketPayload decoded = codec.decode(buf);
            if (buf.isReadable()) {
                LOGGER.warn("Payload {} left {} bytes unread", payload.type().id(), buf.readableBytes());
            }
            return decoded;
        } catch (RuntimeException e) {
            LOGGER.error("Encoding/decoding payload {} failed", payload.type().id(), e);
            return null;
        } finally {
            buf.release();
        }
    }

    private void deliver(CustomPacketPayload payload, NetworkRegistry.Flow flow, Player receiver) {
        NetworkRegistry.Entry<CustomPacketPayload> entry = entry(payload);
        if (entry != null && entry.flow() != flow) {
            LOGGER.error("Payload {} is registered for {}, not {}; dropped", payload.type().id(), entry.flow(), flow);
            return;
        }
        CustomPacketPayload decoded = roundTrip(payload);
        if (decoded == null) return;
        IPayloadHandler<CustomPacketPayload> handler = entry.handler();
        IPayloadContext ctx = new IPayloadContext() {
            @Override
            public Player player() { return receiver; }
        };
        try {
            handler.handle(decoded, ctx);
        } catch (RuntimeException e) {
            LOGGER.error("Handling payload {} failed", payload.type().id(), e);
        }
    }
}
