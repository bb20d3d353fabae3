// Stand-in for Minecraft/NeoForge's AdvancementsScreen (host part that can't be had here).
package net.minecraft.client.gui.screens.advancements;

public class AdvancementsScreen {
}
