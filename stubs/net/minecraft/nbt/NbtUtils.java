// Stand-in for Minecraft/NeoForge's NbtUtils (host part that can't be had here).
package net.minecraft.nbt;

public class NbtUtils {
}
