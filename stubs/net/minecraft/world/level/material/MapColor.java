// Stand-in for Minecraft/NeoForge's MapColor (host part that can't be had here).
package net.minecraft.world.level.material;

public class MapColor {
}
