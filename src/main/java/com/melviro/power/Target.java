package com.melviro.power;

import com.melviro.MelviRo;
import com.melviro.entity.GodEntity;
import com.melviro.entity.WorshipperEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * All targeting logic in one place. Powers call {@link #hurt} (never
 * {@code LivingEntity.hurt} directly) so that caster/ally/pet/player protections apply,
 * damage is attributed to the god's {@link #DIVINE} type, and the power damage is reported
 * to {@link Powers}.
 */
public final class Target {
    private Target() {}

    /**
     * Every power hit carries this type. AphroditeKit.onDealDamage checks it to keep power damage
     * out of its melee penalty, because Target.hurt sets the caster as the direct entity.
     */
    public static final ResourceKey<DamageType> DIVINE = ResourceKey.create(
            Registries.DAMAGE_TYPE, MelviRo.id("divine"));

    // -------------------------------------------------------- where you're looking

    /** Block-accurate aim point: where the eye-ray meets blocks, or {@code range} out into the void. */
    public static Vec3 lookPoint(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(range));
        // Only block colliders stop the ray, and fluids are ignored, so you can aim through water
        // and lava.
        BlockHitResult hit = p.level().clip(
                new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // On a miss the point is the full range out along the look vector, never null.
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /** The block your crosshair rests on within {@code range}, or null if you look at open sky. */
    @Nullable
    public static BlockHitResult lookBlock(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(range));
        BlockHitResult hit = p.level().clip(
                new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.getType() == HitResult.Type.MISS ? null : hit;
    }

    /**
     * The single best living entity under (or very near) your crosshair, or null. A real
     * ray-vs-hitbox pick (0.6-block tolerance) wins first; failing that, the entity best
     * aligned with your look direction within a ~23° cone.
     */
    @Nullable
    public static LivingEntity lookEntity(ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getLookAngle();
        // Capping at the block hit means entities behind a wall can't be picked.
        Vec3 blockLimit = lookPoint(p, range);
        double maxDist = eye.distanceTo(blockLimit);
        Vec3 end = eye.add(look.scale(maxDist));
        // The box is grown 1.5 blocks so entities just beside the ray are still candidates for the
        // pick.
        AABB box = p.getBoundingBox().expandTowards(look.scale(maxDist)).inflate(1.5);

        // The 0.6f grows each candidate's hitbox for the ray test, so near misses still count.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(p.level(), p, eye, end, box,
                e -> e instanceof LivingEntity le && attackable(p, le), 0.6f);
        if (hit != null && hit.getEntity() instanceof LivingEntity le) return le;

        LivingEntity best = null;
        // This is the dot product of unit vectors, and cos 23° ≈ 0.92. A target must beat it
        // strictly, and the best match raises the bar.
        double bestScore = 0.92; // ~23° cone
        for (LivingEntity le : p.level().getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(range), le -> attackable(p, le))) {
            Vec3 to = le.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length();
            // The +1 lets an entity standing right against the blocking wall still count, without
            // reaching past the wall.
            if (dist > range || dist > maxDist + 1) continue;
            double dot = to.normalize().dot(look);
            if (dot > bestScore) {
                bestScore = dot;
                best = le;
            }
        }
        return best;
    }

    // -------------------------------------------------------- protections

    /** Valid combat target: alive living entity, not you, not protected, respects PvP rules. */
    public static boolean attackable(ServerPlayer caster, Entity e) {
        // Non-living, dead or self is rejected first. Every later check assumes a live
        // LivingEntity other than the caster.
        if (!(e instanceof LivingEntity le) || !le.isAlive() || e == caster) return false;
        if (e instanceof ArmorStand || e instanceof GodEntity
                || e instanceof WorshipperEntity) return false;
        if (e.isSpectator()) return false;

        // anything allied to you
        if (Allies.isAllyOf(e, caster.getUUID())) return false;

        // your own tamed pets and mounts
        if (e instanceof OwnableEntity own && caster.getUUID().equals(own.getOwnerUUID())) return false;

        // A player is spared if creative, if server PvP is off, or if on the caster's team.
        if (e instanceof Player other) {
            if (other.isCreative()) return false;
            if (!caster.server.isPvpAllowed()) return false;
            if (caster.isAlliedTo(other)) return false;
        }
        if (caster.isAlliedTo(e)) return false; // scoreboard-allied players and same-team mobs
        return true;
    }

    /** Is this a hostile mob, right now? */
    public static boolean hostile(ServerPlayer caster, Entity e) {
        if (!attackable(caster, e)) return false;
        // A player attacking you still isn't hostile, so area powers that use hostiles() never hit
        // players.
        if (e instanceof Player) return false; // players never count as hostile
        if (e instanceof Enemy) return true;
        if (e instanceof Mob m && m.getTarget() == caster) return true;
        if (e instanceof NeutralMob nm
                && caster.getUUID().equals(nm.getPersistentAngerTarget())) return true;
        // 200 ticks is 10 seconds, so a mob you struck within that window counts.
        if (e == caster.getLastHurtMob() && caster.tickCount - caster.getLastHurtMobTimestamp() < 200) return true;
        // attackable has already rejected allies of the caster, so an owner found here is not the
        // caster.
        UUID owner = Allies.ownerOf(e);
        if (owner != null) return true; // anything bound to another owner counts as hostile
        return false;
    }

    public static List<LivingEntity> hostiles(ServerPlayer caster, Vec3 center, double radius) {
        List<LivingEntity> list = caster.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius),
                le -> hostile(caster, le) && le.position().distanceToSqr(center) <= radius * radius);
        // Nearest first. nearestHostile depends on this order.
        list.sort(Comparator.comparingDouble(e -> e.distanceToSqr(center)));
        return list;
    }

    @Nullable
    public static LivingEntity nearestHostile(ServerPlayer caster, Vec3 center, double radius) {
        List<LivingEntity> list = hostiles(caster, center, radius);
        return list.isEmpty() ? null : list.get(0);
    }

    // -------------------------------------------------------- damage

    public static DamageSource divine(ServerLevel level, @Nullable Entity direct, @Nullable Entity attacker) {
        // Throws if the divine damage type is not registered.
        Holder<DamageType> type = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(DIVINE);
        return new DamageSource(type, direct, attacker);
    }

    /** Deal divine damage to an attackable target. Returns whether it actually landed. */
    public static boolean hurt(ServerPlayer caster, LivingEntity target, float amount) {
        // The caster is the direct entity, so the melee flaw check must exempt this damage by
        // type.
        return hurt(caster, caster, target, amount);
    }

    public static boolean hurt(ServerPlayer caster, @Nullable Entity direct, LivingEntity target, float amount) {
        // The check is repeated here so callers that skip their own check still get every
        // protection. A blocked target gets no damage and no report.
        if (!attackable(caster, target)) return false;
        target.invulnerableTime = 0; // god powers ignore the hit-invulnerability frames
        boolean ok = target.hurt(divine((ServerLevel) caster.level(), direct, caster), amount);
        // Reports the requested amount, before armor, and only when hurt() returns true.
        if (ok) Powers.onPowerDamage(caster, amount);
        return ok;
    }
}
