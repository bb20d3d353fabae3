// Stand-in for Minecraft/NeoForge's Difficulty (host part that can't be had here).
package net.minecraft.world;

public enum Difficulty {
}
