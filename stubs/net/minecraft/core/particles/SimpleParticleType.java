// Stand-in for Minecraft's parameterless particle type (net.minecraft.core.particles.SimpleParticleType).
package net.minecraft.core.particles;

/** A particle type without parameters: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() { return this; }
}
