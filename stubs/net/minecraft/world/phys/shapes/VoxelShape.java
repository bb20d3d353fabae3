// Stand-in for Minecraft/NeoForge's VoxelShape (host part that can't be had here).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
