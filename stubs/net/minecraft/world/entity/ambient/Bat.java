// Stand-in for Minecraft's bat (net.minecraft.world.entity.ambient.Bat).
package net.minecraft.world.entity.ambient;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A bat: hangs still while resting, otherwise flutters about without falling. */
public class Bat extends Mob {
    private boolean resting;

    /**
     * Minecraft's bat starts out resting when it is created on the server; here a new bat starts
     * awake.
     */
    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setResting(boolean resting) { this.resting = resting; }

    @Override
    public void tick() {
        if (!resting && !isNoAi()) {
            Vec3 v = getDeltaMovement();
            double ax = (getRandom().nextDouble() - 0.5) * 0.2, az = (getRandom().nextDouble() - 0.5) * 0.2;
            setDeltaMovement(Math.max(-0.4, Math.min(0.4, v.x + ax)), 0.05 + (getRandom().nextDouble() - 0.5) * 0.1,
                    Math.max(-0.4, Math.min(0.4, v.z + az)));
        } else if (resting) {
            setDeltaMovement(0, 0, 0);
        }
        super.tick();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("BatFlags", resting);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        resting = tag.getBoolean("BatFlags");
    }
}
