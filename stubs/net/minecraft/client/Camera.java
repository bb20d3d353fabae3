// Stand-in for Minecraft/NeoForge's Camera (host part that can't be had here).
package net.minecraft.client;

public class Camera {
}
