// Stand-in for Minecraft's client-side play packet handler (net.minecraft.network.protocol.game.ClientGamePacketListener).
package net.minecraft.network.protocol.game;

/** The client's handler of play packets from the server. */
public interface ClientGamePacketListener {
    void handleSetCarriedItem(ClientboundSetCarriedItemPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleOpenBook(ClientboundOpenBookPacket packet);

    void handlePlayerAbilities(ClientboundPlayerAbilitiesPacket packet);
}
