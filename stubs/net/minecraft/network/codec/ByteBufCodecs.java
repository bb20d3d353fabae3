// Stand-in for Minecraft/NeoForge's ByteBufCodecs (host part that can't be had here).
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
