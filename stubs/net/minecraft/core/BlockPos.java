// Stand-in for Minecraft/NeoForge's BlockPos (host part that can't be had here).
package net.minecraft.core;

public class BlockPos {
}
