// Stand-in for Minecraft/NeoForge's AbstractVillager (host part that can't be had here).
package net.minecraft.world.entity.npc;

public class AbstractVillager {
}
