// Stand-in for Minecraft/NeoForge's Tag (host part that can't be had here).
package net.minecraft.nbt;

public interface Tag {
}
