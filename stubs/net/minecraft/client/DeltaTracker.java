// Stand-in for Minecraft/NeoForge's DeltaTracker (host part that can't be had here).
package net.minecraft.client;

public interface DeltaTracker {
}
