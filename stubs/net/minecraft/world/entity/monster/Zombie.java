// Stand-in for Minecraft/NeoForge's Zombie (host part that can't be had here).
package net.minecraft.world.entity.monster;

public class Zombie {
}
