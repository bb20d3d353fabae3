// Stand-in for Minecraft's id-plus-recipe pair (net.minecraft.world.item.crafting.RecipeHolder).
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(T value) {
}
