// Stand-in for Minecraft/NeoForge's ClientboundSetCarriedItemPacket (host part that can't be had here).
package net.minecraft.network.protocol.game;

public class ClientboundSetCarriedItemPacket {
}
