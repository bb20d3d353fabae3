package com.melviro.block;

import com.melviro.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the colour of a gate's beam. DomainBuilder sets the god's colour and UnderworldBuilder a
 * violet; the colour is saved and sent to clients for the renderer.
 */
public class GateBeamBlockEntity extends BlockEntity {
    /** Warm gold, for a beam nobody has coloured. */
    public static final int DEFAULT_COLOR = 0xFFE9A0;

    private int color = DEFAULT_COLOR;

    public GateBeamBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.GATE_BEAM_BE.get(), pos, state);
    }

    /** The beam colour as 0xRRGGBB. */
    public int color() { return color; }

    public void setColor(int rgb) {
        // Any alpha byte is dropped; the renderer sets its own.
        this.color = rgb & 0xFFFFFF;
        setChanged();
        // UPDATE_ALL sends the new update tag to clients watching this chunk.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt("Color", color);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Beams saved without a colour keep the default.
        color = tag.contains("Color") ? tag.getInt("Color") & 0xFFFFFF : DEFAULT_COLOR;
    }

    /** Sent with the chunk: the same fields as the save. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, provider);
        return tag;
    }

    /** Sent on sendBlockUpdated; the client loads it through loadAdditional. */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
