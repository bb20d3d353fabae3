// Stand-in for Minecraft/NeoForge's SingleRecipeInput (host part that can't be had here).
package net.minecraft.world.item.crafting;

public class SingleRecipeInput {
}
