// Stand-in for Minecraft/NeoForge's CameraType (host part that can't be had here).
package net.minecraft.client;

public enum CameraType {
}
