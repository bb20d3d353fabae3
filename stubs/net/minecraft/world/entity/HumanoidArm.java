// Stand-in for Minecraft/NeoForge's HumanoidArm (host part that can't be had here).
package net.minecraft.world.entity;

public enum HumanoidArm {
}
