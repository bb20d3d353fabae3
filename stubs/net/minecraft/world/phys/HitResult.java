// Stand-in for Minecraft/NeoForge's HitResult (host part that can't be had here).
package net.minecraft.world.phys;

public class HitResult {
}
