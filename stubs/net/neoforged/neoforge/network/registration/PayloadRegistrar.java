// Stand-in for NeoForge's payload registrar (net.neoforged.neoforge.network.registration.PayloadRegistrar).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types into {@link NetworkRegistry}, each with a direction, codec and handler. */
public class PayloadRegistrar {
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A type id already registered replaces the earlier entry in this stub, unlike NeoForge,
        // which rejects duplicate payload registrations.
        NetworkRegistry.register(new NetworkRegistry.Entry<>(type, codec, handler, NetworkRegistry.Flow.TO_CLIENT));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Entry<>(type, codec, handler, NetworkRegistry.Flow.TO_SERVER));
        return this;
    }
}
