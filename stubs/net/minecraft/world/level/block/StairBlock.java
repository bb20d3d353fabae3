// Stand-in for Minecraft's stairs (net.minecraft.world.level.block.StairBlock).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Stairs; the stand-in keeps their facing and treats them as a full block for collision (baseState is unused). */
public class StairBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public StairBlock(BlockState baseState, Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Unlike the game's stairs, no HALF or SHAPE property is registered, so upside-down and
        // corner stairs cannot be expressed.
        builder.add(FACING, WATERLOGGED);
    }

    @Override
    protected boolean isFaceSturdy(BlockState state, Direction face) {
        return face == Direction.DOWN || face == state.getValue(FACING);
    }
}
