// Stand-in for Minecraft/NeoForge's AbstractArrow (host part that can't be had here).
package net.minecraft.world.entity.projectile;

public class AbstractArrow {
}
