package com.melviro.entity;

import com.melviro.power.Target;
import com.melviro.registry.ModEntities;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A divine projectile: a sized visual of a real item, resolved on the server. Supports a configurable
 * {@link #gravity}, optional {@link #homing} steering, a per-tick particle {@link #trail} and a
 * {@link #life} timeout.
 * <p>
 * Impact behaviour is supplied per-cast by a {@link Behavior}; the entity handles targeting (only
 * entities the owner may attack), {@link #pierce} and {@link #alreadyHit} so each entity is struck once.
 * When the life runs out, {@link Behavior#onExpire} runs before the projectile is removed.
 */
public class DivineProjectile extends ThrowableItemProjectile {

    /**
     * Per-power payload: run on entity impact, block impact, expiry, or every tick in flight.
     * Every callback defaults to doing nothing.
     */
    public interface Behavior {
        default void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {}
        default void onBlock(DivineProjectile proj, ServerPlayer owner, Vec3 pos) {}
        default void onExpire(DivineProjectile proj, ServerPlayer owner) {}
        default void onTick(DivineProjectile proj, ServerPlayer owner) {}
    }

    private static final EntityDataAccessor<Float>   SCALE =
            SynchedEntityData.defineId(DivineProjectile.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> SPIN =
            SynchedEntityData.defineId(DivineProjectile.class, EntityDataSerializers.BOOLEAN);

    @Nullable private Behavior behavior;
    @Nullable private ParticleOptions trail;
    private int trailCount = 1;
    /**
     * 60 ticks is 3 seconds at 20 ticks per second.
     */
    private int life = 60;        // despawns after this many ticks
    private int pierce;           // strike up to N+1 entities, then despawn
    /**
     * Defaults to 0, so the projectile flies straight unless gravity(...) is set;
     * getDefaultGravity returns this value.
     */
    private double gravity;       // per-tick downward drop
    @Nullable private LivingEntity homing;
    private double homingStrength;
    /** Ids of entities already struck, so each one is hit only once. */
    private final IntSet alreadyHit = new IntOpenHashSet();
    /** Impact damage. */
    public float damage;

    public DivineProjectile(EntityType<? extends DivineProjectile> type, Level level) { super(type, level); }

    /** Launch a sized visual of {@code visual} along the caster's view. {@code speed} is blocks/tick;
     *  {@code behavior} does the effect. */
    public static DivineProjectile fire(ServerPlayer owner, ItemStack visual, float scale, float speed,
                                        float inaccuracy, Behavior behavior) {
        DivineProjectile p = new DivineProjectile(ModEntities.DIVINE_PROJECTILE.get(), owner.level());
        p.setOwner(owner);
        // The projectile starts 0.15 blocks below eye height, on the caster's axis.
        p.setPos(owner.getX(), owner.getEyeY() - 0.15, owner.getZ());
        p.setItem(visual);
        p.setScale(scale);
        p.behavior = behavior;
        p.shootFromRotation(owner, owner.getXRot(), owner.getYRot(), 0.0F, speed, inaccuracy);
        // The entity is already in the world when it is returned. The fluent setters are then
        // applied to the live projectile, and tick reads them from its first server tick on.
        owner.level().addFreshEntity(p);
        return p;
    }

    /** Launch from {@code from} along {@code dir} instead of the caster's view. */
    public static DivineProjectile fireFrom(ServerPlayer owner, Vec3 from, Vec3 dir, ItemStack visual,
                                            float scale, float speed, Behavior behavior) {
        DivineProjectile p = new DivineProjectile(ModEntities.DIVINE_PROJECTILE.get(), owner.level());
        p.setOwner(owner);
        p.setPos(from.x, from.y, from.z);
        p.setItem(visual);
        p.setScale(scale);
        p.behavior = behavior;
        // shoot normalises dir, so only its direction matters; the projectile spreads by 0.
        p.shoot(dir.x, dir.y, dir.z, speed, 0.0F);
        owner.level().addFreshEntity(p);
        return p;
    }

    // ---------- fluent configuration ----------

    public DivineProjectile trail(ParticleOptions particle, int count) { trail = particle; trailCount = count; return this; }
    public DivineProjectile life(int ticks) { life = ticks; return this; }
    public DivineProjectile pierce(int count) { pierce = count; return this; }
    public DivineProjectile gravity(double g) { gravity = g; return this; }

    /** Steer toward {@code target} each tick at {@code strength}: 0 = straight line, 1 = an instant turn. */
    public DivineProjectile homing(@Nullable LivingEntity target, double strength) {
        this.homing = target;
        this.homingStrength = strength;
        return this;
    }
    public DivineProjectile damage(float dmg) { this.damage = dmg; return this; }
    public DivineProjectile spin(boolean spin) { entityData.set(SPIN, spin); return this; }

    public void setScale(float s) { entityData.set(SCALE, s); }
    public float getScale() { return entityData.get(SCALE); }
    public boolean spins() { return entityData.get(SPIN); }
    @Nullable public ServerPlayer ownerPlayer() {
        return getOwner() instanceof ServerPlayer sp ? sp : null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(SCALE, 1.0F);
        b.define(SPIN, false);
    }

    @Override
    protected Item getDefaultItem() { return Items.SNOWBALL; }

    @Override
    protected double getDefaultGravity() { return gravity; }

    /** Projectiles are never saved. */
    @Override
    public boolean shouldBeSaved() { return false; }

    @Override
    public void tick() {
        // Homing: bend the velocity toward the target each tick while keeping its speed.
        // Runs before super's physics, which then moves the projectile and applies gravity.
        if (!level().isClientSide && homing != null && homing.isAlive()) {
            Vec3 to = homing.getBoundingBox().getCenter().subtract(position());
            Vec3 vel = getDeltaMovement();
            double speed = vel.length();
            Vec3 steered = vel.normalize().lerp(to.normalize(), homingStrength).normalize().scale(speed);
            setDeltaMovement(steered);
        }

        super.tick();   // gravity + motion + impact via the hit overrides below

        if (level().isClientSide) return;

        ServerPlayer owner = ownerPlayer();
        // Discarding here for a missing owner skips onExpire.
        if (owner == null) { discard(); return; }   // owner gone / unloaded

        if (trail != null)
            ((ServerLevel) level()).sendParticles(trail, getX(), getY(), getZ(), trailCount, 0.08, 0.08, 0.08, 0.005);
        if (behavior != null) behavior.onTick(this, owner);   // per-tick effects

        // The life counts down after onTick. life(1) expires on the first tick, and onExpire runs
        // on that same tick before the discard.
        if (--life <= 0) {
            if (behavior != null) behavior.onExpire(this, owner);
            discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity e) {
        // Entities struck earlier are skipped here, so a piercing projectile never hits the same
        // one on a later tick.
        if (!super.canHitEntity(e) || alreadyHit.contains(e.getId())) return false;
        ServerPlayer owner = ownerPlayer();
        // On the client the owner is never a ServerPlayer, so every entity passes here; only the
        // server acts on an impact.
        return owner == null || Target.attackable(owner, e);   // only entities the owner may attack
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // super is not called, so no vanilla impact happens. Any damage is left to the Behavior.
        if (level().isClientSide) return;
        ServerPlayer owner = ownerPlayer();
        if (owner != null && behavior != null && result.getEntity() instanceof LivingEntity le)
            behavior.onEntity(this, owner, le);
        // Non-living entities still count toward pierce, even though onEntity is not run for them.
        alreadyHit.add(result.getEntity().getId());
        // Post-decrement: pierce 0 ends on the first hit, and pierce 2 ends on the third.
        if (pierce-- <= 0) discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // A block hit always ends the projectile, whatever pierce is; the Behavior gets the exact
        // hit point.
        super.onHitBlock(result);
        if (level().isClientSide) return;
        ServerPlayer owner = ownerPlayer();
        if (owner != null && behavior != null) behavior.onBlock(this, owner, result.getLocation());
        discard();
    }
}
