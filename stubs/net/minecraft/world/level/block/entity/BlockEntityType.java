// Stand-in for Minecraft/NeoForge's BlockEntityType (host part that can't be had here).
package net.minecraft.world.level.block.entity;

public class BlockEntityType {
}
