// Stand-in for Minecraft's coloured dust particle (net.minecraft.core.particles.DustParticleOptions).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Redstone-like dust of a colour (0..1 channels) and size. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
