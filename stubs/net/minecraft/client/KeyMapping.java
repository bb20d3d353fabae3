// Stand-in for Minecraft/NeoForge's KeyMapping (host part that can't be had here).
package net.minecraft.client;

public class KeyMapping {
}
