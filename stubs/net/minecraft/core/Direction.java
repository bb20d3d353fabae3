// Stand-in for Minecraft/NeoForge's Direction (host part that can't be had here).
package net.minecraft.core;

public enum Direction {
}
