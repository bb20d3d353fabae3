// Stand-in for Minecraft/NeoForge's Animal (host part that can't be had here).
package net.minecraft.world.entity.animal;

public class Animal {
}
