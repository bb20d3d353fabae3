// Stand-in for Minecraft/NeoForge's ChunkPos (host part that can't be had here).
package net.minecraft.world.level;

public class ChunkPos {
}
