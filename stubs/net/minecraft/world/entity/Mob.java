// Stand-in for Minecraft/NeoForge's Mob (host part that can't be had here).
package net.minecraft.world.entity;

public class Mob {
}
