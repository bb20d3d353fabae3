// Stand-in for Minecraft's firework rocket (net.minecraft.world.entity.projectile.FireworkRocketEntity).
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A launched firework: rises, speeding up, for 10 x (flight duration + 1) plus up to 12 ticks,
 * then bursts (removed; the burst itself is only a visual). It also bursts on hitting a block or entity.
 */
public class FireworkRocketEntity extends Projectile {
    private int life;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack rocket) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        Fireworks fw = rocket.get(DataComponents.FIREWORKS);
        int flight = fw == null ? 1 : fw.flightDuration() + 1;
        lifetime = 10 * flight + getRandom().nextInt(6) + getRandom().nextInt(7);
        setDeltaMovement(getRandom().nextGaussian() * 0.001 * 2.3, 0.05, getRandom().nextGaussian() * 0.001 * 2.3);
    }

    @Override
    public void tick() {
        baseTick();
        setDeltaMovement(getDeltaMovement().multiply(1.15, 1.0, 1.15).add(0.0, 0.04, 0.0));
        flightStep(1.0);
        if (!level().isClientSide && ++life > lifetime) discard();
    }

    /** A rocket bursts on whatever it runs into. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!level().isClientSide) discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!level().isClientSide) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Life", life);
        tag.putInt("LifeTime", lifetime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.getInt("Life");
        lifetime = tag.getInt("LifeTime");
    }
}
