// Stand-in for Minecraft's block-placing item (net.minecraft.world.item.BlockItem).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * An item that places a block. Vanilla block items name their block by id (looked up in
 * {@code BuiltInRegistries.BLOCK} when needed), so Items does not depend on Blocks loading first.
 */
public class BlockItem extends Item {
    private final Block block;
    private final String blockId;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
    }

    /** A vanilla block item for the block registered as minecraft:blockId (null: same id as the item). */
    BlockItem(String blockId, Properties properties) {
        super(properties);
        this.block = null;
        this.blockId = blockId;
    }

    /** The block this item places, or null if that block is not registered. */
    public Block getBlock() {
        if (block != null) return block;
        ResourceLocation id = blockId != null ? ResourceLocation.withDefaultNamespace(blockId) : getId();
        return id == null ? null : BuiltInRegistries.BLOCK.get(id);
    }

    /** Places the block on the clicked block (in it, if it is air) and uses up one item. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Block b = getBlock();
        if (b == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).isAir()) pos = pos.relative(context.getClickedFace());
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        if (!level.isClientSide) {
            level.setBlockAndUpdate(pos, b.defaultBlockState());
            context.getItemInHand().consume(1, context.getPlayer());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
