// Stand-in for Minecraft/NeoForge's DimensionType (host part that can't be had here).
package net.minecraft.world.level.dimension;

public class DimensionType {
}
