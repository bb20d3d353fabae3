// Stand-in for Minecraft/NeoForge's GameType (host part that can't be had here).
package net.minecraft.world.level;

public enum GameType {
}
