// Stand-in for Minecraft/NeoForge's DoubleBlockHalf (host part that can't be had here).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
}
