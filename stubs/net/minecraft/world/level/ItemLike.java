// Stand-in for Minecraft/NeoForge's ItemLike (host part that can't be had here).
package net.minecraft.world.level;

public interface ItemLike {
}
