// Stand-in for Minecraft/NeoForge's BlockTags (host part that can't be had here).
package net.minecraft.tags;

public class BlockTags {
}
