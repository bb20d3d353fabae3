// Stand-in for Minecraft/NeoForge's INBTSerializable (host part that can't be had here).
package net.neoforged.neoforge.common.util;

public interface INBTSerializable {
}
