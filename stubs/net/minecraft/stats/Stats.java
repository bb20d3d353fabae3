// Stand-in for Minecraft/NeoForge's Stats (host part that can't be had here).
package net.minecraft.stats;

public class Stats {
}
