// Stand-in for Minecraft/NeoForge's FluidTags (host part that can't be had here).
package net.minecraft.tags;

public class FluidTags {
}
