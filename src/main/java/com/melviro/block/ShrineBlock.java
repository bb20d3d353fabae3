package com.melviro.block;

import com.melviro.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The shrine block. All of its state lives in the {@link ShrineBlockEntity}; the block only hands
 * the ticks, right-clicks and its removal over to it.
 */
public class ShrineBlock extends Block implements EntityBlock {
    public ShrineBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShrineBlockEntity(pos, state);
    }

    /**
     * Server side only: the client has nothing to run, and serverTick would return at once there
     * anyway.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ModBlocks.SHRINE_BE.get()) return null;
        return (lvl, pos, st, be) -> ShrineBlockEntity.serverTick(lvl, pos, st, (ShrineBlockEntity) be);
    }

    /**
     * Any player may click: the owner collects offerings, a god claims an unconsecrated shrine,
     * everyone else is told whose it is. Clicks with an item in hand fall through to here too.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only swings the arm; the server decides what happens.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof ShrineBlockEntity be) {
            be.onUse(sp);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change that keeps the block (same block, other state) is not a removal. The
        // entity is read before super drops it.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ShrineBlockEntity be) {
            be.onBroken();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
