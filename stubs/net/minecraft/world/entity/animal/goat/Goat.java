// Stand-in for Minecraft/NeoForge's Goat (host part that can't be had here).
package net.minecraft.world.entity.animal.goat;

public class Goat {
}
