// Stand-in for Minecraft/NeoForge's BiomeTags (host part that can't be had here).
package net.minecraft.tags;

public class BiomeTags {
}
