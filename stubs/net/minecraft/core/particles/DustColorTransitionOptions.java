// Stand-in for Minecraft's colour-fading dust particle (net.minecraft.core.particles.DustColorTransitionOptions).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Dust that fades from one colour to another. */
public class DustColorTransitionOptions implements ParticleOptions {
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.scale = scale;
    }

    @Override
    public ParticleType<DustColorTransitionOptions> getType() { return ParticleTypes.DUST_COLOR_TRANSITION; }
}
