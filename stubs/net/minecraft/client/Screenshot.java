// Stand-in for Minecraft/NeoForge's Screenshot (host part that can't be had here).
package net.minecraft.client;

public class Screenshot {
}
