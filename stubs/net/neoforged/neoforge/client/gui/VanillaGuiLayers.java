// Stand-in for Minecraft/NeoForge's VanillaGuiLayers (host part that can't be had here).
package net.neoforged.neoforge.client.gui;

public class VanillaGuiLayers {
}
