// Stand-in for Minecraft's movement cause (net.minecraft.world.entity.MoverType).
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON
}
