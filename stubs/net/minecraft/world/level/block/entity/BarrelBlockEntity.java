// Stand-in for Minecraft's barrel block entity (net.minecraft.world.level.block.entity.BarrelBlockEntity).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A barrel's 27 slots, kept in memory. */
public class BarrelBlockEntity extends BlockEntity {
    /**
     * Not written by saveAdditional here, unlike the game's barrel, which saves its items.
     */
    private final ItemStack[] items = new ItemStack[27];

    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BARREL, pos, state);
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }
}
