// Stand-in for Minecraft/NeoForge's Boat (host part that can't be had here).
package net.minecraft.world.entity.vehicle;

public class Boat {
}
