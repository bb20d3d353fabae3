// Stand-in for Minecraft/NeoForge's Biome (host part that can't be had here).
package net.minecraft.world.level.biome;

public class Biome {
}
