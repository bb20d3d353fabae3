// Stand-in for Minecraft's item-texture particle (net.minecraft.core.particles.ItemParticleOption).
package net.minecraft.core.particles;

/** Bits of an item (eating, breaking ...). */
public class ItemParticleOption implements ParticleOptions {
    @Override
    public ParticleType<ItemParticleOption> getType() { return ParticleTypes.ITEM; }
}
