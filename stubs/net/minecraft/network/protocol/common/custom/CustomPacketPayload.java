// Stand-in for Minecraft/NeoForge's CustomPacketPayload (host part that can't be had here).
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
