// Stand-in for Minecraft/NeoForge's NeutralMob (host part that can't be had here).
package net.minecraft.world.entity;

public interface NeutralMob {
}
