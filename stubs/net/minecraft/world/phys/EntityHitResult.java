// Stand-in for Minecraft/NeoForge's EntityHitResult (host part that can't be had here).
package net.minecraft.world.phys;

public class EntityHitResult {
}
