// Stand-in for Minecraft's "select hotbar slot" packet (net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket).
package net.minecraft.network.protocol.game;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;

/** Tells the client which hotbar slot (0-8) is selected. */
public class ClientboundSetCarriedItemPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<ByteBuf, ClientboundSetCarriedItemPacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeByte(p.slot), buf -> new ClientboundSetCarriedItemPacket(buf.readByte()));

    private final int slot;

    public ClientboundSetCarriedItemPacket(int slot) {
        this.slot = slot;
    }

    public int getSlot() { return slot; }

    @Override
    public void handle(ClientGamePacketListener listener) { listener.handleSetCarriedItem(this); }
}
