// Stand-in for Minecraft/NeoForge's TagKey (host part that can't be had here).
package net.minecraft.tags;

public class TagKey {
}
