// Stand-in for Minecraft/NeoForge's RandomSource (host part that can't be had here).
package net.minecraft.util;

public interface RandomSource {
}
