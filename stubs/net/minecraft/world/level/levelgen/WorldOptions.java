// Stand-in for Minecraft/NeoForge's WorldOptions (host part that can't be had here).
package net.minecraft.world.level.levelgen;

public class WorldOptions {
}
