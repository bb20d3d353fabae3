// Stand-in for Minecraft's arm side (net.minecraft.world.entity.HumanoidArm).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;
}
