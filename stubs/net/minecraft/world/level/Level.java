// Stand-in for Minecraft/NeoForge's Level (host part that can't be had here).
package net.minecraft.world.level;

public class Level {
}
