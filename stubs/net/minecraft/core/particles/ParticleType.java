// Stand-in for Minecraft's particle type (net.minecraft.core.particles.ParticleType).
package net.minecraft.core.particles;

/** A kind of particle; registered in BuiltInRegistries.PARTICLE_TYPE. */
public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {
    }

    @Override
    public String toString() {
        var id = net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
