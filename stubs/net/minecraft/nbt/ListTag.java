// Stand-in for Minecraft/NeoForge's ListTag (host part that can't be had here).
package net.minecraft.nbt;

public class ListTag {
}
