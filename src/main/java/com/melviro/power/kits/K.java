package com.melviro.power.kits;

import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.Motion;
import com.melviro.power.Scheduler;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Shared kit helpers. */
public final class K {
    private K() {}

    /** Apply a fixed-duration mob effect (seconds). */
    static void effect(LivingEntity e, net.minecraft.core.Holder<MobEffect> effect, float seconds, int amplifier) {
        // Seconds are rounded to ticks: 1.5 becomes 30, and 0.02 becomes 0.
        e.addEffect(new MobEffectInstance(effect, Math.round(seconds * 20), amplifier));
    }

    static final String PETRIFIED = "melviro_petrified";

    /**
     * Petrify an entity: heavy slowness, weakness, jump and mining penalties
     * for {@code seconds}, plus stone particles.
     */
    static void petrify(net.minecraft.server.level.ServerLevel level, LivingEntity e, float seconds) {
        int t = Math.round(seconds * 20);
        // These effects are created with ambient and visible both false, so no effect particles
        // show. The stone burst below is the only visual.
        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, t, 9, false, false));
        e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, t, 9, false, false));
        e.addEffect(new MobEffectInstance(MobEffects.JUMP, t, 250, false, false));
        e.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, t, 4, false, false));
        // Stores the game time when petrification ends. isPetrified compares it with the current
        // time, independent of the effects.
        e.getPersistentData().putLong(PETRIFIED, level.getGameTime() + t);
        Fx.burst(level, Fx.block(Blocks.STONE.defaultBlockState()), e.position().add(0, e.getBbHeight() / 2, 0), 30, e.getBbWidth() / 2, e.getBbHeight() / 3, e.getBbWidth() / 2, 0.1);
        Fx.sound(level, e.position(), SoundEvents.STONE_PLACE, 1f, 0.6f);
    }

    public static boolean isPetrified(LivingEntity e) {
        // A missing key reads as 0, so an entity that never had this marker is never reported as
        // petrified. The entranced and mad checks work the same way.
        return e.getPersistentData().getLong(PETRIFIED) > e.level().getGameTime();
    }

    public static final String ENTRANCED = "melviro_entranced";
    public static final String MAD = "melviro_mad";

    /** Charm a mob: it stands down and no longer targets anyone. */
    static void entrance(LivingEntity e, int ticks) {
        e.getPersistentData().putLong(ENTRANCED, e.level().getGameTime() + ticks);
        // Clears the current target once. After that, only the stored expiry remains.
        if (e instanceof net.minecraft.world.entity.Mob m) m.setTarget(null);
    }

    /** Drive a mob into a rampage. */
    static void madden(LivingEntity e, int ticks) {
        // Only records the expiry read by isMad.
        e.getPersistentData().putLong(MAD, e.level().getGameTime() + ticks);
    }

    public static boolean isEntranced(LivingEntity e) {
        return e.getPersistentData().getLong(ENTRANCED) > e.level().getGameTime();
    }

    public static boolean isMad(LivingEntity e) {
        return e.getPersistentData().getLong(MAD) > e.level().getGameTime();
    }

    /** A mad mob lashes out at a random other non-player living thing nearby. */
    static void frenzy(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Mob m, double radius) {
        // The mob itself, players, AnimatedNpc and armor stands are never picked as the target.
        List<LivingEntity> others = level.getEntitiesOfClass(LivingEntity.class, m.getBoundingBox().inflate(radius),
                o -> o != m && o.isAlive() && !(o instanceof net.minecraft.world.entity.player.Player)
                && !(o instanceof com.melviro.entity.AnimatedNpc) && !(o instanceof net.minecraft.world.entity.decoration.ArmorStand));
        // If there is no candidate in range, the mob's current target is left as it is.
        if (others.isEmpty()) return;
        LivingEntity t = others.get(level.random.nextInt(others.size()));
        m.setTarget(t);
        // Neutral mobs also get a persistent anger target and timer.
        if (m instanceof net.minecraft.world.entity.NeutralMob nm) {
            nm.setPersistentAngerTarget(t.getUUID());
            nm.startPersistentAngerTimer();
        }
    }

    /** Deal damage + radial knockback to everything hostile within {@code radius}. */
    static int shockwave(Ctx c, Vec3 center, double radius, float damage, double knock, double lift) {
        List<LivingEntity> hit = c.hostiles(center, radius);
        for (LivingEntity e : hit) {
            c.hurt(e, damage);
            Motion.knockFrom(e, center, knock, lift);
        }
        // Returns how many hostiles were hit, possibly 0.
        return hit.size();
    }

    /**
     * Expanding ground rings of block particles from {@code center}: repeated
     * shockwaves that can strike a target as many as {@code rings} times as
     * the ring washes outward.
     */
    static void quakeRings(Ctx c, Vec3 center, int rings, double spacing, int interval, float damage, double lift) {
        net.minecraft.server.level.ServerLevel level = c.level;
        Scheduler.repeat(interval, rings, i -> {
            // The radius grows by spacing each ring: spacing 2 gives radii 2, 4, 6.
            double r = spacing * (i + 1);
            net.minecraft.world.level.block.state.BlockState ground = level.getBlockState(net.minecraft.core.BlockPos.containing(center).below());
            // If the block below the centre is air, dirt particles are used.
            if (ground.isAir()) ground = Blocks.DIRT.defaultBlockState();
            // Block particles along the ring.
            int points = (int) (r * 10);
            for (int k = 0; k < points; k++) {
                double a = Math.PI * 2 * k / points;
                Vec3 p = center.add(Math.cos(a) * r, 0.1, Math.sin(a) * r);
                Fx.burst(level, Fx.block(ground), p, 2, 0.15, 0.1, 0.15, 0.15);
            }
            Fx.ring(level, ParticleTypes.CLOUD, center.add(0, 0.2, 0), r, points / 2);
            Fx.sound(level, center, net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE, 0.7f, 0.5f + i * 0.1f);
            // damage and push hostiles in the band the ring just swept
            for (LivingEntity e : c.hostiles(center, r + 0.8)) {
                double d = e.position().distanceTo(center);
                // Each band starts half a block inside the previous ring's radius, while the
                // previous band reached 0.8 past it, so the bands overlap. With spacing 2, the
                // ring at 4 hits 1.5 to 4.8 and the next hits 3.5 to 6.8. That overlap is how one
                // target can be struck by several rings.
                if (d >= r - spacing - 0.5) {
                    c.hurt(e, damage);
                    Motion.knockFrom(e, center, 0.7, lift);
                }
            }
        });
    }

    /** Small visual boom with light knockback to hostiles near {@code at}. */
    static void blast(Ctx c, Vec3 at, double radius, float damage, double knock) {
        Fx.burst(c.level, ParticleTypes.EXPLOSION_EMITTER, at, 1, 0, 0);
        Fx.burst(c.level, ParticleTypes.EXPLOSION, at, 8, radius / 3, 0.05);
        Fx.sound(c.level, at, net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE, 1.2f, 0.9f + c.rand().nextFloat() * 0.2f);
        for (LivingEntity e : c.hostiles(at, radius)) {
            // Damage falls off with distance but never below 40%. With radius 4, a target 3 away
            // gets 1 - 3/5 = 0.4; one at the centre gets full damage.
            double falloff = 1 - e.position().distanceTo(at) / (radius + 1);
            c.hurt(e, (float) (damage * Math.max(0.4, falloff)));
            Motion.knockFrom(e, at, knock, 0.4);
        }
        Fx.shakeNear(c.level, at, 20, 0.6f, 10);
    }

    /** Fling the player along {@code dir} at {@code speed}, plus {@code lift} upward. */
    static void dash(ServerPlayer p, Vec3 dir, double speed, double lift) {
        // The direction is normalised, so speed alone sets its magnitude, and lift is added after
        // scaling.
        Motion.setVelocity(p, dir.normalize().scale(speed).add(0, lift, 0));
        // Clears the fall distance built up so far, so the launch does not add to fall damage on
        // landing.
        p.fallDistance = 0;
    }

    /** Heal friendly entities (player, other players, allies, tamed mobs) in radius. */
    static int healFriends(Ctx c, double radius, float amount, java.util.function.Consumer<LivingEntity> extra) {
        return healFriends(c, c.pos(), radius, amount, extra);
    }

    /** Heal friendly entities in radius of the given centre. */
    static int healFriends(Ctx c, Vec3 centre, double radius, float amount, java.util.function.Consumer<LivingEntity> extra) {
        int n = 0;
        // The search area is a cube around the centre, not a sphere, so its corners reach radius *
        // √3. The caster is included. Friends at full health still get extra applied.
        for (LivingEntity e : c.level.getEntitiesOfClass(LivingEntity.class, new net.minecraft.world.phys.AABB(centre, centre).inflate(radius),
                e1 -> e1.isAlive() && isFriend(c.p, e1))) {
            e.heal(amount);
            extra.accept(e);
            Fx.burst(c.level, net.minecraft.core.particles.ParticleTypes.HEART, e.position().add(0, e.getBbHeight() + 0.3, 0), 3, 0.3, 0.02);
            n++;
        }
        return n;
    }

    static boolean isFriend(ServerPlayer p, LivingEntity e) {
        if (e == p) return true;
        // Every player who is not a spectator counts as a friend, with no team check.
        if (e instanceof net.minecraft.world.entity.player.Player other) return !other.isSpectator();
        if (com.melviro.power.Allies.isAllyOf(e, p.getUUID())) return true;
        return e instanceof net.minecraft.world.entity.OwnableEntity own && p.getUUID().equals(own.getOwnerUUID());
    }

    /** Find a safe spot near {@code target} and teleport there with particle trails. */
    static boolean blink(Ctx c, Vec3 target, ParticleOptions trail) {
        Vec3 spot = Motion.safeSpot(c.level, target, c.p);
        // With no safe spot, nothing moves and no effects play.
        if (spot == null) return false;
        Vec3 from = c.pos();
        Fx.burst(c.level, trail, from.add(0, 1, 0), 25, 0.3, 0.05);
        Fx.line(c.level, trail, from.add(0, 1, 0), spot.add(0, 1, 0), 0.5);
        c.p.teleportTo(spot.x, spot.y, spot.z);
        c.p.fallDistance = 0;
        Fx.burst(c.level, trail, spot.add(0, 1, 0), 25, 0.3, 0.05);
        Fx.sound(c.level, spot, SoundEvents.ENDERMAN_TELEPORT, 0.8f, 1.3f);
        return true;
    }

    /**
     * Recall the player to their own bed/respawn point (Hestia's flaw is
     * being far from it). Crosses dimensions if needed. Leaves particle
     * trails at both ends.
     */
    static void goHome(Ctx c, ParticleOptions trail) {
        ServerPlayer p = c.p;
        net.minecraft.server.level.ServerLevel home = p.server.getLevel(p.getRespawnDimension());
        net.minecraft.core.BlockPos pos = p.getRespawnPosition();
        // If the respawn dimension's level is missing or no respawn point is set, this falls back
        // to the overworld's shared spawn.
        if (home == null || pos == null) {
            home = p.server.overworld();
            pos = home.getSharedSpawnPos();
        }
        Vec3 target = Vec3.atBottomCenterOf(pos).add(0, 0.6, 0);
        Vec3 spot = Motion.safeSpot(home, target, p);
        // If there is no safe spot near home, the player lands on the highest motion-blocking,
        // non-leaf block in that column.
        if (spot == null) {
            net.minecraft.core.BlockPos top = home.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            spot = Vec3.atBottomCenterOf(top);
        }
        // Departure effects play in the current level before the teleport, and arrival effects
        // play in the home level after it.
        Fx.burst(c.level, trail, p.position().add(0, 1, 0), 40, 0.4, 0.1);
        Fx.sound(c.level, p.position(), SoundEvents.ENDERMAN_TELEPORT, 1f, 1f);
        p.teleportTo(home, spot.x, spot.y, spot.z, p.getYRot(), p.getXRot());
        p.fallDistance = 0;
        Fx.burst(home, trail, spot.add(0, 1, 0), 40, 0.4, 0.1);
        Fx.sound(home, spot, SoundEvents.ENDERMAN_TELEPORT, 1f, 1.2f);
    }

    /** Hurt an entity on the player's behalf with scaled damage. */
    static boolean hit(Ctx c, LivingEntity e, float damage) {
        // Damage is scaled by c.dmg before it reaches Target.hurt.
        return com.melviro.power.Target.hurt(c.p, e, c.dmg(damage));
    }
}
