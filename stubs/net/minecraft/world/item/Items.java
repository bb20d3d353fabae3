// Stand-in for Minecraft/NeoForge's Items (host part that can't be had here).
package net.minecraft.world.item;

public class Items {
}
