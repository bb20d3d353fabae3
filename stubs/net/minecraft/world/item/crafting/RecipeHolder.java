// Stand-in for Minecraft's id-plus-recipe pair (net.minecraft.world.item.crafting.RecipeHolder).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
