// Stand-in for Minecraft/NeoForge's ItemLore (host part that can't be had here).
package net.minecraft.world.item.component;

public class ItemLore {
}
