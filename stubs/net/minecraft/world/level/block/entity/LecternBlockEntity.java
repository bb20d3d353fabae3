// Stand-in for Minecraft's lectern block entity (net.minecraft.world.level.block.entity.LecternBlockEntity).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The book on a lectern, kept in memory. */
public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    public void setBook(ItemStack stack) {
        this.book = stack;
        setChanged();
    }
}
