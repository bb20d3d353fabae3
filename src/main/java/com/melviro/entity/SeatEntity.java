package com.melviro.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An invisible mount that seats its passenger. The passenger is dismounted at
 * {@link #standUpAt} when set. Self-discards once the passenger is gone, so a
 * missed stand-up can't leak an entity.
 */
public class SeatEntity extends Entity {
    /**
     * Null until set, in which case the default dismount spot is used.
     */
    private Vec3 standUpAt;

    public SeatEntity(EntityType<? extends SeatEntity> type, Level level) {
        super(type, level);
        // No physics, so the seat neither collides nor gets pushed.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvisible(true);
    }

    /** Where the passenger should stand when dismounting. */
    public void setStandUpSpot(Vec3 spot) {
        this.standUpAt = spot;
    }

    @Override
    public void tick() {
        super.tick();
        // A grace of more than 2 ticks lets the passenger mount before an empty seat discards
        // itself. Server-side only.
        if (!level().isClientSide && tickCount > 2 && getPassengers().isEmpty()) {
            discard();
        }
    }

    /** Pin the rider so they sit dead-center on the seat. */
    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float sizeScale) {
        // A zero offset puts the rider at the seat's own position.
        return Vec3.ZERO;
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return standUpAt != null ? standUpAt : super.getDismountLocationForPassenger(passenger);
    }

    /**
     * Seats are never saved, so none survive a reload.
     */
    public boolean shouldBeSaved() { return false; }
    /**
     * Not pickable, so clicks and the crosshair pass through the seat.
     */
    public boolean isPickable() { return false; }
    /**
     * No synced data and no saved fields.
     */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
