// Stand-in for Minecraft's projectile base (net.minecraft.world.entity.projectile.Projectile).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Something thrown or shot, with an owner. {@link #flightStep(double)} is the plain flight:
 * sweep from the position along the velocity, hit the first block (level clip) or entity
 * ({@link ProjectileUtil}, filtered by {@link #canHitEntity}) on the way, call {@link #onHit},
 * move, then slow by drag and fall by gravity.
 */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    /** Whether it has flown clear of its owner; until then the owner cannot be hit. */
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel sl) cachedOwner = sl.getEntity(ownerUUID);
        return cachedOwner;
    }

    /** Launches along (x, y, z) at {@code velocity} blocks per tick, spread by {@code inaccuracy}. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0075 * inaccuracy;
        dir = dir.add(getRandom().nextGaussian() * spread, getRandom().nextGaussian() * spread,
                getRandom().nextGaussian() * spread).scale(velocity);
        setDeltaMovement(dir);
        faceVelocity(dir);
    }

    /** Launches along the view given by the rotations, adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + roll) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    protected void faceVelocity(Vec3 v) {
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        setYRot((float) (Math.atan2(v.x, v.z) * 180 / Math.PI));
        setXRot((float) (Math.atan2(v.y, h) * 180 / Math.PI));
    }

    /** Whether the projectile may strike {@code e}. */
    protected boolean canHitEntity(Entity e) {
        if (e == this || !e.isAlive() || e.isSpectator() || !(e.isPickable() || e instanceof LivingEntity)) return false;
        Entity owner = getOwner();
        return owner == null || leftOwner || e != owner;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult eh) onHitEntity(eh);
        else if (result instanceof BlockHitResult bh && bh.getType() == HitResult.Type.BLOCK) onHitBlock(bh);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}

    /** One tick of flight; returns the block hit this tick (null if none). */
    @Nullable
    protected BlockHitResult flightStep(double drag) {
        Entity owner = getOwner();
        if (!leftOwner && (owner == null || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox()))) leftOwner = true;
        Vec3 from = position();
        Vec3 vel = getDeltaMovement();
        Vec3 to = from.add(vel);
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() == HitResult.Type.MISS) block = null;
        else to = block.getLocation();
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level(), this, from, to,
                getBoundingBox().expandTowards(vel).inflate(1.0), this::canHitEntity, 0.3F);
        if (entity != null) onHit(entity);
        if (isRemoved()) return block;
        if (block != null) onHit(block);
        if (isRemoved()) return block;
        setPos(to.x, to.y, to.z);
        if (block != null) {
            setDeltaMovement(Vec3.ZERO);
        } else {
            setDeltaMovement(vel.scale(isInWater() ? 0.8 : drag));
            applyGravity();
            faceVelocity(getDeltaMovement());
        }
        return block;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("LeftOwner", leftOwner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        cachedOwner = null;
        leftOwner = tag.getBoolean("LeftOwner");
    }
}
