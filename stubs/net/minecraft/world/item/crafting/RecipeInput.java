// Stand-in for Minecraft's recipe input (net.minecraft.world.item.crafting.RecipeInput).
package net.minecraft.world.item.crafting;

/** The stacks a recipe is matched against. */
public interface RecipeInput {
}
