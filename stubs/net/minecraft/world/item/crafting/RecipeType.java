// Stand-in for Minecraft/NeoForge's RecipeType (host part that can't be had here).
package net.minecraft.world.item.crafting;

public class RecipeType {
}
