// Stand-in for Minecraft/NeoForge's QuartPos (host part that can't be had here).
package net.minecraft.core;

public class QuartPos {
}
