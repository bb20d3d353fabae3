// Stand-in for Minecraft/NeoForge's Guardian (host part that can't be had here).
package net.minecraft.world.entity.monster;

public class Guardian {
}
