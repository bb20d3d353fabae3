// Stand-in for Minecraft/NeoForge's HolderLookup (host part that can't be had here).
package net.minecraft.core;

public interface HolderLookup {
}
