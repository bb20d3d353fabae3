// Stand-in for Minecraft/NeoForge's Player (host part that can't be had here).
package net.minecraft.world.entity.player;

public class Player {
}
