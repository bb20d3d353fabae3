// Stand-in for Minecraft's recipe input (net.minecraft.world.item.crafting.RecipeInput).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The stacks a recipe is matched against. */
public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
