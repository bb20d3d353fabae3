// Stand-in for Minecraft/NeoForge's CreativeModeTab (host part that can't be had here).
package net.minecraft.world.item;

public class CreativeModeTab {
}
