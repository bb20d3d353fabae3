// Stand-in for Minecraft/NeoForge's ItemTags (host part that can't be had here).
package net.minecraft.tags;

public class ItemTags {
}
