// Stand-in for Minecraft/NeoForge's DyedItemColor (host part that can't be had here).
package net.minecraft.world.item.component;

public class DyedItemColor {
}
