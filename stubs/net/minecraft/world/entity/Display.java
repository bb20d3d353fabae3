// Stand-in for Minecraft/NeoForge's Display (host part that can't be had here).
package net.minecraft.world.entity;

public class Display {
}
