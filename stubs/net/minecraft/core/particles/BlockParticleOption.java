// Stand-in for Minecraft/NeoForge's BlockParticleOption (host part that can't be had here).
package net.minecraft.core.particles;

public class BlockParticleOption {
}
