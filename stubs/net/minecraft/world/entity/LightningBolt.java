// Stand-in for Minecraft's lightning bolt entity (net.minecraft.world.entity.LightningBolt).
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A bolt that lives a few ticks. Unless visual-only it hurts living entities within 3 blocks once
 * (lightning damage, 5 points) and sets them on fire.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private boolean struck;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        baseTick();
        if (!struck && !visualOnly && !level().isClientSide) {
            struck = true;
            List<LivingEntity> hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0),
                    LivingEntity::isAlive);
            for (LivingEntity e : hit) {
                if (e.hurt(damageSources().lightningBolt(), damage)) e.igniteForSeconds(8.0F);
            }
        }
        if (--life < 0) discard();
    }
}
