// Stand-in for Minecraft/NeoForge's StructureTags (host part that can't be had here).
package net.minecraft.tags;

public class StructureTags {
}
