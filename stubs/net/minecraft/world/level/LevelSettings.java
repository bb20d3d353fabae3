// Stand-in for Minecraft/NeoForge's LevelSettings (host part that can't be had here).
package net.minecraft.world.level;

public class LevelSettings {
}
