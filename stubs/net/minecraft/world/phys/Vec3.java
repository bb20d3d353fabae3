// Stand-in for Minecraft/NeoForge's Vec3 (host part that can't be had here).
package net.minecraft.world.phys;

public class Vec3 {
}
