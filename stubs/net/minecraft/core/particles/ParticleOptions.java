// Stand-in for Minecraft/NeoForge's ParticleOptions (host part that can't be had here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
