// Stand-in for Minecraft's block entity (net.minecraft.world.level.block.entity.BlockEntity).
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extra data kept at one block position. The level sets {@link #level} when the block entity is
 * put into it. Saving goes through saveAdditional / loadAdditional into a CompoundTag.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() { return type; }

    @Nullable
    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    /** Called by the level when the block state at this position changes but the entity stays. */
    public void setBlockState(BlockState blockState) { this.blockState = blockState; }

    /** Marks the block entity as changed so it is saved. */
    public void setChanged() { this.changed = true; }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { this.remove = true; }

    public void clearRemoved() { this.remove = false; }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /**
     * The packet sent to watching clients on sendBlockUpdated, or null for none. Typed Object here
     * so a subclass may return the game's ClientboundBlockEntityDataPacket.
     */
    @Nullable
    public Object getUpdatePacket() { return null; }

    /** The data sent to clients with the chunk or on sendBlockUpdated. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }
}
