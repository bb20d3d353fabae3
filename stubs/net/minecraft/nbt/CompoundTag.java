// Stand-in for Minecraft/NeoForge's CompoundTag (host part that can't be had here).
package net.minecraft.nbt;

public class CompoundTag {
}
