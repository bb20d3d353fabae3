// Stand-in for Minecraft/NeoForge's TitleScreen (host part that can't be had here).
package net.minecraft.client.gui.screens;

public class TitleScreen {
}
