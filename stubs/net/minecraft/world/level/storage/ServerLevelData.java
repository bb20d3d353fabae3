// Stand-in for Minecraft/NeoForge's ServerLevelData (host part that can't be had here).
package net.minecraft.world.level.storage;

public interface ServerLevelData {
}
