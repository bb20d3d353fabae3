// Stand-in for Minecraft/NeoForge's SlabType (host part that can't be had here).
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
}
