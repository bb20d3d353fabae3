// Stand-in for Minecraft's block-texture particle (net.minecraft.core.particles.BlockParticleOption).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** Bits of a block (breaking, falling dust ...). */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<BlockParticleOption> getType() { return type; }
}
