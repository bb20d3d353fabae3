// Stand-in for Minecraft/NeoForge's Blocks (host part that can't be had here).
package net.minecraft.world.level.block;

public class Blocks {
}
