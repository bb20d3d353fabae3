// Stand-in for Minecraft/NeoForge's GuiGraphics (host part that can't be had here).
package net.minecraft.client.gui;

public class GuiGraphics {
}
