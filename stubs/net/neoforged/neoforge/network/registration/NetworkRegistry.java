// Stand-in for NeoForge's table of registered payloads (net.neoforged.neoforge.network.registration.NetworkRegistry).
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Every registered payload type by id, with its codec, handler and the side that receives it. */
public final class NetworkRegistry {
    private NetworkRegistry() {}

    public enum Flow { TO_CLIENT, TO_SERVER }

    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, Flow flow) {
    }

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();

    /** Registers (or, when the mod bus posts the event again, replaces) a payload type. */
    static synchronized void register(Entry<?> entry) {
        ENTRIES.put(entry.type().id(), entry);
    }

    public static synchronized Entry<?> get(ResourceLocation id) { return ENTRIES.get(id); }
}
