// Stand-in for Minecraft/NeoForge's FloatTag (host part that can't be had here).
package net.minecraft.nbt;

public class FloatTag {
}
