// Stand-in for Minecraft/NeoForge's BookViewScreen (host part that can't be had here).
package net.minecraft.client.gui.screens.inventory;

public class BookViewScreen {
}
