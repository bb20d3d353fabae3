// Stand-in for Minecraft/NeoForge's Sheep (host part that can't be had here).
package net.minecraft.world.entity.animal;

public class Sheep {
}
