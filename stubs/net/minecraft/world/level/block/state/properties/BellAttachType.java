// Stand-in for Minecraft/NeoForge's BellAttachType (host part that can't be had here).
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType {
}
