// Stand-in for Minecraft/NeoForge's WorldPresets (host part that can't be had here).
package net.minecraft.world.level.levelgen.presets;

public class WorldPresets {
}
