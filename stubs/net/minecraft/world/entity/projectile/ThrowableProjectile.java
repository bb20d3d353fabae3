// Stand-in for Minecraft's thrown projectile base (net.minecraft.world.entity.projectile.ThrowableProjectile).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A thrown thing: plain flight with 0.99 drag and 0.03 gravity per tick. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        baseTick();
        flightStep(0.99);
    }
}
