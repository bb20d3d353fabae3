// Stand-in for Minecraft/NeoForge's AbstractPiglin (host part that can't be had here).
package net.minecraft.world.entity.monster.piglin;

public class AbstractPiglin {
}
