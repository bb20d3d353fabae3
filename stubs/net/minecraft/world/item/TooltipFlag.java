// Stand-in for Minecraft/NeoForge's TooltipFlag (host part that can't be had here).
package net.minecraft.world.item;

public interface TooltipFlag {
}
