// Stand-in for Minecraft's item-texture particle (net.minecraft.core.particles.ItemParticleOption).
package net.minecraft.core.particles;

/** Bits of an item (eating, breaking ...). */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;

    public ItemParticleOption(ParticleType<ItemParticleOption> type) {
        this.type = type;
    }

    @Override
    public ParticleType<ItemParticleOption> getType() { return type; }
}
