// Stand-in for Minecraft/NeoForge's Font (host part that can't be had here).
package net.minecraft.client.gui;

public class Font {
}
