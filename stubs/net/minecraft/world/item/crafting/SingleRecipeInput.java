// Stand-in for Minecraft's one-slot recipe input (net.minecraft.world.item.crafting.SingleRecipeInput).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
