// Stand-in for Minecraft/NeoForge's ChatFormatting (host part that can't be had here).
package net.minecraft;

public enum ChatFormatting {
}
