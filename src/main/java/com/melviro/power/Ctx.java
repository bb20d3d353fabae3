/*
 * Bundles what an ability needs when cast: the player, its level, its god data, the kit and the
 * kit's god, and fixes empowered at construction from ultimateTicks. Helpers pass aiming and
 * hostile queries to Target with the player as the reference, scale damage through dmg before
 * hurting, and report outcomes on the action bar. fail and whiff both return false, so an ability
 * can return their result as its own.
 */
package com.melviro.power;

import com.melviro.god.God;
import com.melviro.god.GodData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Everything an ability needs, gathered once.
 */
public final class Ctx {
    public final ServerPlayer p;
    public final ServerLevel level;
    public final GodData data;
    public final GodKit kit;
    public final God god;
    /**
     * Fixed at construction, so an ultimate that ends during the cast does not change it.
     */
    public final boolean empowered;

    public Ctx(ServerPlayer player, GodData data, GodKit kit) {
        this.p = player;
        this.level = player.serverLevel();
        this.data = data;
        this.kit = kit;
        this.god = kit.god;
        this.empowered = data.ultimateTicks > 0;
    }

    public Vec3 eye() {
        return p.getEyePosition();
    }

    public Vec3 look() {
        return p.getLookAngle();
    }

    public Vec3 pos() {
        return p.position();
    }

    public Vec3 chest() {
        // Sits at 60% of the bounding box height: a 1.8-tall player gives 1.08 above the feet.
        return p.position().add(0, p.getBbHeight() * 0.6, 0);
    }

    public Vec3 forward() {
        Vec3 l = p.getLookAngle();
        Vec3 f = new Vec3(l.x, 0, l.z);
        // Looking straight up or down makes x and z nearly zero, so it falls back to +Z rather
        // than normalizing a near-zero vector.
        return f.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : f.normalize();
    }

    /** Aim point along the look ray. */
    public Vec3 lookPoint(double range) {
        return Target.lookPoint(p, range);
    }

    /** Entity hit along the look ray. */
    @Nullable
    public LivingEntity lookEntity(double range) {
        return Target.lookEntity(p, range);
    }

    public List<LivingEntity> hostiles(double radius) {
        return Target.hostiles(p, p.position(), radius);
    }

    public List<LivingEntity> hostiles(Vec3 center, double radius) {
        return Target.hostiles(p, center, radius);
    }

    /** Scale a base damage figure by the kit, the ultimate and the player's rank. */
    public float dmg(float base) {
        // For example, base 10 with kit scale 1.2, empowered, and rank factor 1.0 gives 10 × 1.2 ×
        // 1.35 × 1.0 = 16.2.
        return base * kit.damageScale(p, data) * (empowered ? 1.35f : 1.0f) * Powers.rankDamage(p);
    }

    public boolean hurt(LivingEntity target, float base) {
        // Scales the base through dmg and returns Target.hurt's result unchanged.
        return Target.hurt(p, target, dmg(base));
    }

    public RandomSource rand() {
        return p.getRandom();
    }

    public int color() {
        return god.color;
    }

    /** Report a failure in red on the action bar; always returns false. */
    public boolean fail(String why) {
        p.displayClientMessage(Component.literal(why).withStyle(ChatFormatting.RED), true);
        return false;
    }

    /**
     * Play the god's effect at the aimed point without hurting anything, show the quip and
     * return false.
     */
    public boolean whiff(String quip) {
        // The effect lands at the aim point 12 blocks along the look ray, even when nothing is
        // hit.
        Vec3 at = lookPoint(12);
        switch (god) {
            case ZEUS -> {
                Fx.lightning(level, at);
                Fx.burst(level, ParticleTypes.ELECTRIC_SPARK, at.add(0, 1, 0), 30, 0.6, 0.3);
            }
            case POSEIDON -> Fx.burst(level, ParticleTypes.SPLASH, at.add(0, 0.5, 0), 60, 0.8, 0.3);
            case HADES -> Fx.burst(level, ParticleTypes.SOUL, at.add(0, 0.6, 0), 25, 0.6, 0.05);
            case APHRODITE -> Fx.burst(level, ParticleTypes.HEART, at.add(0, 1, 0), 10, 0.6, 0.1);
            case DEMETER -> Fx.burst(level, ParticleTypes.CHERRY_LEAVES, at.add(0, 1, 0), 30, 0.8, 0.05);
            case HEPHAESTUS, HESTIA -> Fx.burst(level, ParticleTypes.FLAME, at.add(0, 0.5, 0), 30, 0.5, 0.08);
            case DIONYSUS -> Fx.burst(level, Fx.dust(0x7B2D8E, 1.6f), at.add(0, 0.8, 0), 40, 0.7, 0.05);
            case HERMES -> Fx.burst(level, ParticleTypes.CLOUD, at.add(0, 0.8, 0), 20, 0.6, 0.08);
            // Any god without its own case gets end rod particles.
            default -> Fx.burst(level, ParticleTypes.END_ROD, at.add(0, 1, 0), 20, 0.5, 0.08);
        }
        // The ring in the god's colour plays for every god after the god-specific burst.
        Fx.ring(level, Fx.dust(god.color, 1.4f), at.add(0, 0.2, 0), 1.6, 24);
        Fx.sound(level, at, SoundEvents.ILLUSIONER_CAST_SPELL, 0.8f, 1.2f);
        p.displayClientMessage(Component.literal(quip).withColor(0xBBBBBB), true);
        return false;
    }

    public void msg(String text) {
        p.displayClientMessage(Component.literal(text).withColor(god.color), true);
    }
}
