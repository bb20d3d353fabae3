// Stand-in for Minecraft/NeoForge's StreamCodec (host part that can't be had here).
package net.minecraft.network.codec;

public interface StreamCodec {
}
