/*
 * Fires a basic divine projectile for a player. It first checks a cooldown kept in data.vars and
 * the ichor balance, then charges ichor, may raise divinity, and launches a projectile whose hits
 * damage entities through a Ctx built for the player's kit. Entity hits and block hits share the
 * pop visual. Afterwards it plays a sound and passes the use on to Council and Prayers.
 */
package com.melviro.power;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.GodData;
import com.melviro.power.kits.Kits;
import com.melviro.registry.ModItems;
import com.melviro.ritual.Prayers;
import com.melviro.world.Council;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * A basic divine bolt: a projectile in the god's colour that costs ichor and has a short cooldown.
 */
public final class DivineBolt {

    /** Ichor spent per bolt. */
    public static final float COST = 4.0f;

    /**
     * Ticks between bolts, kept as the next allowed game time under the key bolt_next.
     */
    private static final int COOLDOWN = 8;

    private DivineBolt() {
    }

    public static void fire(ServerPlayer player, GodData data) {
        long now = player.level().getGameTime();
        // getLong gives 0 for a missing key, so the first bolt is never blocked; while cooling
        // down the call returns silently.
        if (now < data.vars.getLong("bolt_next")) return;
        if (data.ichor < COST) {
            player.displayClientMessage(Component.literal("Not enough ichor for a divine bolt.")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // The cooldown is set only after the ichor check passes, so a refused bolt does not start
        // it; firing at 500 allows the next at 508.
        data.vars.putLong("bolt_next", now + COOLDOWN);

        data.ichor -= COST;
        // Each bolt outside an ultimate adds 0.3 divinity, capped at 100.
        if (data.ultimateTicks <= 0) data.divinity = Math.min(100.0f, data.divinity + 0.3f);
        data.dirty = true;

        // The behaviour below captures this Ctx, so hits use the damage scaling and empowered
        // state from firing time.
        Ctx ctx = new Ctx(player, data, Kits.get(data.god));
        int color = data.god.color;
        ServerLevel level = player.serverLevel();
        DivineProjectile.fire(player, new ItemStack(ModItems.VISUAL_SPARK.get()),
                0.55f, 2.7f, 0, new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {
                        // Base 5 is scaled by ctx.dmg before Target.hurt applies it.
                        ctx.hurt(target, 5);
                        pop(level, target.position().add(0, target.getBbHeight() * 0.6, 0), color);
                    }

                    @Override
                    public void onBlock(DivineProjectile proj, ServerPlayer owner, Vec3 pos) {
                        pop(level, pos, color);
                    }
                }).trail(Fx.dust(color, 1.5f), 3).life(30);
        Fx.sound(level, ctx.eye(), SoundEvents.AMETHYST_BLOCK_RESONATE, 0.7f, 1.8f);
        Council.reactToMagic(player, false);
        Prayers.onPowerUsed(player);
    }

    /**
     * Shared by entity and block hits so both show the same burst and sound in the god's colour.
     */
    private static void pop(ServerLevel level, Vec3 at, int color) {
        Fx.burst(level, Fx.dust(color, 1.6f), at, 16, 0.3, 0.1);
        Fx.burst(level, ParticleTypes.END_ROD, at, 6, 0.2, 0.08);
        Fx.sound(level, at, SoundEvents.AMETHYST_BLOCK_HIT, 0.9f, 1.3f);
    }
}
