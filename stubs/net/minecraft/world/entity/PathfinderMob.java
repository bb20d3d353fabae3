// Stand-in for Minecraft/NeoForge's PathfinderMob (host part that can't be had here).
package net.minecraft.world.entity;

public class PathfinderMob {
}
