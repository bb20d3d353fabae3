// Stand-in for Minecraft/NeoForge's SavedData (host part that can't be had here).
package net.minecraft.world.level.saveddata;

public class SavedData {
}
