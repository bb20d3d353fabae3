// Stand-in for Minecraft/NeoForge's ParticleTypes (host part that can't be had here).
package net.minecraft.core.particles;

public class ParticleTypes {
}
