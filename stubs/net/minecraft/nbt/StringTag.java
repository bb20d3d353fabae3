// Stand-in for Minecraft/NeoForge's StringTag (host part that can't be had here).
package net.minecraft.nbt;

public class StringTag {
}
