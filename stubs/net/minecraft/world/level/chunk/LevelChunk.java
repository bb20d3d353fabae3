// Stand-in for Minecraft's loaded chunk (net.minecraft.world.level.chunk.LevelChunk).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** A view of one 16x16 column of a level (blocks stay in the level itself). */
public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    public Level getLevel() { return level; }
}
