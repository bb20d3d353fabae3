// Stand-in for Minecraft's read access to a level (net.minecraft.world.level.LevelReader).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Declares only a few of the game's LevelReader members.
 */
public interface LevelReader extends BlockGetter {
    DimensionType dimensionType();

    int getHeight(Heightmap.Types type, int x, int z);

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    default int getMinBuildHeight() { return dimensionType().minY(); }

    default int getMaxBuildHeight() { return dimensionType().minY() + dimensionType().height(); }
}
