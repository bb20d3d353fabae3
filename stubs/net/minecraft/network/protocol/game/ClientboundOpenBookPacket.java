// Stand-in for Minecraft's "open book" packet (net.minecraft.network.protocol.game.ClientboundOpenBookPacket).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

/** Tells the client to open the written book in the player's hand for reading. */
public class ClientboundOpenBookPacket implements Packet<ClientGamePacketListener> {
    private final InteractionHand hand;

    public ClientboundOpenBookPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public InteractionHand getHand() { return hand; }

    @Override
    public void handle(ClientGamePacketListener listener) { listener.handleOpenBook(this); }
}
