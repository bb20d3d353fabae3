// Stand-in for Minecraft/NeoForge's Minecraft (host part that can't be had here).
package net.minecraft.client;

public class Minecraft {
}
