// Stand-in for Minecraft/NeoForge's EquipmentSlot (host part that can't be had here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
}
