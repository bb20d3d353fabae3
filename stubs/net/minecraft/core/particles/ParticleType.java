// Stand-in for Minecraft/NeoForge's ParticleType (host part that can't be had here).
package net.minecraft.core.particles;

public class ParticleType {
}
