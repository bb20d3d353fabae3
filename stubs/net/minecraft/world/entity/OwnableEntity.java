// Stand-in for Minecraft/NeoForge's OwnableEntity (host part that can't be had here).
package net.minecraft.world.entity;

public interface OwnableEntity {
}
