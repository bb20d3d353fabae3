// Stand-in for Minecraft/NeoForge's Mth (host part that can't be had here).
package net.minecraft.util;

public class Mth {
}
