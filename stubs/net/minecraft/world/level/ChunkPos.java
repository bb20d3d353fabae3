// Stand-in for Minecraft's chunk coordinates (net.minecraft.world.level.ChunkPos).
package net.minecraft.world.level;

/** The 16x16 columns of a level, keyed by their chunk coordinates. */
public class ChunkPos {
    public static long asLong(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }
}
