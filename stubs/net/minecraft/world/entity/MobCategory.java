// Stand-in for Minecraft/NeoForge's MobCategory (host part that can't be had here).
package net.minecraft.world.entity;

public enum MobCategory {
}
