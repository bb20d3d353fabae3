// Stand-in for Minecraft's read/write access to a level (net.minecraft.world.level.LevelAccessor).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares far fewer members than the game's LevelAccessor.
 */
public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean addFreshEntity(Entity entity);

    RandomSource getRandom();

    long getGameTime();
}
