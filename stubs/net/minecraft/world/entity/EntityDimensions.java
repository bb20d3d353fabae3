// Stand-in for Minecraft/NeoForge's EntityDimensions (host part that can't be had here).
package net.minecraft.world.entity;

public class EntityDimensions {
}
