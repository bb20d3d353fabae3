// Stand-in for Minecraft/NeoForge's Villager (host part that can't be had here).
package net.minecraft.world.entity.npc;

public class Villager {
}
