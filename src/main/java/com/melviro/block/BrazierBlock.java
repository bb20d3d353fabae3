package com.melviro.block;

import com.melviro.power.Fx;
import com.melviro.ritual.OfferingCritic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A brazier that burns whatever item is dropped into it as an offering, reviewed by
 * {@link OfferingCritic}. The soul brazier only differs in its flame.
 */
public class BrazierBlock extends Block {
    /**
     * 12 pixels high, so an item dropped on top comes to rest inside the block space, where
     * entityInside sees it. A full-height shape would hold it on the block above.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 12, 15);

    /** True for the soul brazier: blue soul fire instead of flame. */
    public final boolean soul;

    public BrazierBlock(boolean soul, BlockBehaviour.Properties props) {
        super(props);
        this.soul = soul;
    }

    private ParticleOptions flame() {
        return soul ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only dropped items burn, and only on the server. Players and mobs can stand in it
        // unharmed.
        if (!(level instanceof ServerLevel sl) || !(entity instanceof ItemEntity item) || !item.isAlive()) return;
        Fx.burst(sl, flame(), Vec3.atCenterOf(pos).add(0, 0.4, 0), 12, 0.2, 0.05);
        OfferingCritic.burn(sl, pos, item);
    }

    /** Client-side ambient fire in the bowl; one or two flames a tick and a little smoke. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double x = pos.getX() + 0.5, y = pos.getY() + 0.8, z = pos.getZ() + 0.5;
        for (int i = 0; i < 1 + random.nextInt(2); i++) {
            // Spread within the 14-pixel bowl, rising slowly.
            level.addParticle(flame(), x + (random.nextDouble() - 0.5) * 0.5, y,
                    z + (random.nextDouble() - 0.5) * 0.5, 0, 0.02 + random.nextDouble() * 0.02, 0);
        }
        if (random.nextInt(4) == 0) level.addParticle(ParticleTypes.SMOKE, x, y + 0.3, z, 0, 0.04, 0);
    }
}
