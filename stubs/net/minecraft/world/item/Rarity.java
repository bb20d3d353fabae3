// Stand-in for Minecraft/NeoForge's Rarity (host part that can't be had here).
package net.minecraft.world.item;

public enum Rarity {
}
