// Stand-in for Minecraft/NeoForge's Block (host part that can't be had here).
package net.minecraft.world.level.block;

public class Block {
}
