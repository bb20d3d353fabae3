// Stand-in for Minecraft/NeoForge's WrittenBookContent (host part that can't be had here).
package net.minecraft.world.item.component;

public class WrittenBookContent {
}
