// Stand-in for Minecraft's loaded chunk (net.minecraft.world.level.chunk.LevelChunk).
package net.minecraft.world.level.chunk;

/** A view of one 16x16 column of a level (blocks stay in the level itself). */
public class LevelChunk {
}
