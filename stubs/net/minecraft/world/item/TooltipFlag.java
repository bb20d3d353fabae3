// Stand-in for Minecraft's tooltip detail flag (net.minecraft.world.item.TooltipFlag).
package net.minecraft.world.item;

public interface TooltipFlag {
}
