// Stand-in for Minecraft/NeoForge's Biomes (host part that can't be had here).
package net.minecraft.world.level.biome;

public class Biomes {
}
