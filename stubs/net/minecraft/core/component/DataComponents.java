// Stand-in for Minecraft/NeoForge's DataComponents (host part that can't be had here).
package net.minecraft.core.component;

public class DataComponents {
}
