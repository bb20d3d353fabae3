// Stand-in for Minecraft/NeoForge's AABB (host part that can't be had here).
package net.minecraft.world.phys;

public class AABB {
}
