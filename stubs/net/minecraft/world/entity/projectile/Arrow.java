// Stand-in for Minecraft/NeoForge's Arrow (host part that can't be had here).
package net.minecraft.world.entity.projectile;

public class Arrow {
}
