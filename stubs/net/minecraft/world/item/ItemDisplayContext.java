// Stand-in for Minecraft/NeoForge's ItemDisplayContext (host part that can't be had here).
package net.minecraft.world.item;

public enum ItemDisplayContext {
}
