// Stand-in for Minecraft/NeoForge's TamableAnimal (host part that can't be had here).
package net.minecraft.world.entity;

public class TamableAnimal {
}
