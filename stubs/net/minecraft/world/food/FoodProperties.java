// Stand-in for Minecraft/NeoForge's FoodProperties (host part that can't be had here).
package net.minecraft.world.food;

public class FoodProperties {
}
