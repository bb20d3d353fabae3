// Stand-in for Minecraft/NeoForge's DoublePlantBlock (host part that can't be had here).
package net.minecraft.world.level.block;

public class DoublePlantBlock {
}
