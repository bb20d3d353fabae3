// Stand-in for Minecraft's particle parameters (net.minecraft.core.particles.ParticleOptions).
package net.minecraft.core.particles;

/** A particle to show: its type and any parameters (colour, block, ...). */
public interface ParticleOptions {
    ParticleType<?> getType();
}
