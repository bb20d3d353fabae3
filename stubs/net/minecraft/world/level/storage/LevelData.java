// Stand-in for Minecraft's readable world data (net.minecraft.world.level.storage.LevelData).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;

/**
 * The game's interface declares more, such as hardcore and difficulty.
 */
public interface LevelData {
    long getGameTime();

    long getDayTime();

    boolean isRaining();

    boolean isThundering();

    BlockPos getSpawnPos();

    GameRules getGameRules();
}
