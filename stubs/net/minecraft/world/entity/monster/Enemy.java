// Stand-in for Minecraft/NeoForge's Enemy (host part that can't be had here).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
