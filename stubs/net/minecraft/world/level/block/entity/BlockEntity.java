// Stand-in for Minecraft/NeoForge's BlockEntity (host part that can't be had here).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
