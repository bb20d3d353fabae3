// Stand-in for Minecraft's recipe (net.minecraft.world.item.crafting.Recipe).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I extends RecipeInput> {
    boolean matches(I input, Level level);

    /** The result stack (shared: copy it before changing it). */
    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeType<?> getType();
}
