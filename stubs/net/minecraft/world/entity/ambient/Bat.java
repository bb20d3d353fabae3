// Stand-in for Minecraft/NeoForge's Bat (host part that can't be had here).
package net.minecraft.world.entity.ambient;

public class Bat {
}
