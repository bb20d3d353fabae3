/*
 * Implements the hearth-themed kit: five abilities, an ultimate, passives and a flaw are
 * registered in the constructor, and each ability callback receives a Ctx and returns true. Two
 * abilities start Scheduler loops that keep running after the callback returns, using the player
 * and positions captured at cast time. The per-tick passive, the flaw check and the ichor scale
 * all read homeDistance, which gives the same thresholds everywhere: under 64 blocks counts as
 * home, over 500 or another dimension counts as homesick. While the ultimate is running,
 * onTakeDamage caps incoming damage.
 */
package com.melviro.power.kits;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Motion;
import com.melviro.power.Scheduler;
import com.melviro.power.TempBlocks;
import com.melviro.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Hestia — goddess of the hearth. Defense, warmth, sanctuary. */
public class HestiaKit extends GodKit {
    private static final int EMBER = 0xFF8A3D;
    /**
     * Packed RGB colour for the dust particles of the hearth ring and the warmth burst.
     */
    private static final int HEARTH = 0xFFC46B;

    public HestiaKit() {
        super(God.HESTIA);
        ability("Ember", "✶", 10, 1, "Flick a burning ember from your hearth that sets its target ablaze.", this::ember);
        ability("Sacred Hearth", "⌂", 35, 40, "Kindle a sacred hearth at your feet for 60 seconds: hostile creatures can't come near it and allies beside it regenerate.", this::hearth);
        ability("Warmth", "❂", 20, 10, "Share your warmth: heal yourself and nearby allies, thaw them out and grant them fire resistance.", this::warmth);
        ability("Ring of Fire", "◌", 30, 15, "A ring of holy flame surrounds you for 6 seconds, scorching and repelling anything that crosses it.", this::ring);
        ability("Return to the Hearth", "⇱", 30, 60, "Hestia never really leaves home: return instantly to your bed or spawn point.", this::home);
        ultimate("Eternal Flame", "✹", "30 seconds: you become the undying hearth. A sanctuary moves with you, allies regenerate fast, enemies near you burn — and you cannot fall below one heart.");
        passive("Warm Hearth", "Near campfires, lit furnaces and fire you regenerate quickly.");
        passive("Home Cooking", "Food fills you 50% more.");
        passive("Home Comfort", "Within 64 blocks of your bed or spawn: Resistance and doubled ichor regeneration.");
        flaw("Homebody", "More than 500 blocks from home (or in another dimension) you're homesick: weakened, with slow ichor.");
    }

    private boolean ember(Ctx c) {
        // On an entity hit, the ember deals 7 damage, burns for 6 seconds and bursts flame at
        // about chest height; a block hit only shows particles.
        DivineProjectile.fire(c.p, new ItemStack(ModItems.VISUAL_EMBER.get()), 0.7f, 2.0f, 0f, new DivineProjectile.Behavior() {
            @Override public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity t) {
                c.hurt(t, 7f);
                t.igniteForSeconds(6);
                Fx.burst(c.level, ParticleTypes.FLAME, t.position().add(0, 1, 0), 15, 0.3, 0.05);
            }
            @Override public void onBlock(DivineProjectile proj, ServerPlayer owner, net.minecraft.world.phys.Vec3 pos) {
                Fx.burst(c.level, ParticleTypes.FLAME, pos, 10, 0.2, 0.05);
            }
        }).trail(ParticleTypes.SMALL_FLAME, 2).life(40);
        Fx.sound(c.level, c.eye(), SoundEvents.FIRECHARGE_USE, 0.7f, 1.4f);
        return true;
    }

    private boolean hearth(Ctx c) {
        BlockPos at = c.p.blockPosition();
        // Lasts 20 * 60 = 1200 ticks; the player is moved 1.2 blocks along +x only when the
        // campfire was actually placed, so they no longer stand in its block.
        boolean placed = TempBlocks.place(c.level, at, Blocks.CAMPFIRE.defaultBlockState(), 20 * 60);
        // The bottom centre of the cast block stays fixed as the sanctuary's centre even if the
        // player walks away.
        net.minecraft.world.phys.Vec3 center = net.minecraft.world.phys.Vec3.atBottomCenterOf(at);
        if (placed) c.p.teleportTo(center.x + 1.2, center.y, center.z);
        Fx.burst(c.level, ParticleTypes.FLAME, center.add(0, 0.5, 0), 40, 0.4, 0.05);
        Fx.sound(c.level, center, SoundEvents.FIRECHARGE_USE, 1f, 0.6f);
        ServerPlayer p = c.p;
        // Runs every 10 ticks for 120 runs, which is 1200 ticks and matches the campfire's
        // lifetime; i counts runs from zero.
        Scheduler.repeat(10, 6 * 20, i -> {
            // The boundary ring of radius 9 is redrawn every fourth run, which is every 40 ticks.
            if (i % 4 == 0) Fx.ring(c.level, Fx.dust(HEARTH, 1.2f), center.add(0, 0.3, 0), 9, 50);
            for (LivingEntity e : c.hostiles(center, 9)) {
                Motion.knockFrom(e, center, 0.9, 0.25);
                e.igniteForSeconds(2);
                // Damage lands on even runs only, so it comes every 20 ticks, while knockback and
                // fire come every run.
                if (i % 2 == 0) c.hurt(e, 1.5f);
            }
            // An amount of 0 heals nothing and only applies the callback. The helper searches a
            // cube, so the distance check keeps Regeneration to the true 9-block sphere, refreshed
            // every 10 ticks with a 30-tick duration.
            K.healFriends(c, center, 9, 0, e -> {
                if (e.position().distanceTo(center) < 9) e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 30, 1, true, false));
            });
            if (!p.isAlive()) return;
        });
        return true;
    }

    private boolean warmth(Ctx c) {
        // Heals 8 within 10 blocks of the caster, the caster included, clears freezing and gives
        // 600 ticks (30 s) of Fire Resistance.
        K.healFriends(c, 10, 8f, e -> {
            e.setTicksFrozen(0);
            e.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 20 * 30, 0));
        });
        Fx.burst(c.level, Fx.dust(HEARTH, 1.3f), c.chest(), 40, 1.5, 0.02);
        Fx.burst(c.level, ParticleTypes.SMALL_FLAME, c.chest(), 20, 1, 0.02);
        Fx.sound(c.level, c.pos(), SoundEvents.CAMPFIRE_CRACKLE, 2f, 1f);
        Fx.sound(c.level, c.pos(), SoundEvents.NOTE_BLOCK_GUITAR.value(), 1f, 1.2f);
        return true;
    }

    private boolean ring(Ctx c) {
        ServerPlayer p = c.p;
        // Runs every 4 ticks for up to 30 runs, which is 120 ticks or 6 seconds; the callback
        // returns false once the player is dead.
        Scheduler.repeatWhile(4, 30, i -> {
            if (!p.isAlive()) return false;
            // The centre is re-read on each run, so the ring follows the player.
            net.minecraft.world.phys.Vec3 center = p.position();
            Fx.ring(c.level, ParticleTypes.FLAME, center.add(0, 0.2, 0), 5, 40);
            Fx.ring(c.level, ParticleTypes.FLAME, center.add(0, 0.9, 0), 5, 30);
            if (i % 3 == 0) Fx.sound(c.level, center, SoundEvents.FIRE_AMBIENT, 1f, 1f);
            for (LivingEntity e : c.hostiles(center, 6)) {
                double d = e.position().distanceTo(center);
                // Only hostiles in the band from 3.5 to 6 blocks are affected. For example, one at
                // 5 blocks takes 3 damage, burns 4 s and is pushed out, while one at 2 blocks is
                // left alone.
                if (d > 3.5) {   // outside the inner circle
                    c.hurt(e, 3f);
                    e.igniteForSeconds(4);
                    Motion.knockFrom(e, center, 0.9, 0.3);
                }
            }
            return true;
        });
        return true;
    }

    private boolean home(Ctx c) {
        // Falls back to the overworld's shared spawn when there is no respawn level or position.
        K.goHome(c, ParticleTypes.FLAME);
        c.msg("⇱ Home, sweet hearth.");
        return true;
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // The flame ring is drawn every 3 ticks. Every 10 ticks, hostiles within 7 are pushed,
        // burned and hurt, and friends within 8 heal 1 and get Regeneration with amplifier 2.
        if (ticksLeft % 3 == 0) Fx.ring(c.level, ParticleTypes.FLAME, c.pos().add(0, 0.2, 0), 7, 30);
        if (ticksLeft % 10 == 0) {
            for (LivingEntity e : c.hostiles(7)) {
                Motion.knockFrom(e, c.pos(), 0.8, 0.2);
                e.igniteForSeconds(3);
                c.hurt(e, 2f);
            }
            K.healFriends(c, 8, 1f, e -> e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 30, 2, true, false)));
        }
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // The returned value replaces the damage. For example, at 5 health a 4-damage hit would
        // leave 1, below 2, so 5 - 2 = 3 is returned and the player keeps 2 health. At 2 health or
        // less, 0 is returned.
        if (d.ultimateTicks > 0 && p.getHealth() - amount < 2f) {
            Fx.burst(p.serverLevel(), ParticleTypes.FLAME, p.position().add(0, 1, 0), 20, 0.4, 0.1);
            return Math.max(0f, p.getHealth() - 2f);
        }
        return amount;
    }

    /**
     * Uses the respawn position and dimension, or the overworld shared spawn if there is no
     * respawn position. Another dimension gives Double.MAX_VALUE, so every "> 500" check treats it
     * as far.
     */
    private static double homeDistance(ServerPlayer p) {
        BlockPos home = p.getRespawnPosition();
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim = p.getRespawnDimension();
        if (home == null) { home = p.server.overworld().getSharedSpawnPos(); dim = net.minecraft.world.level.Level.OVERWORLD; }
        if (p.level().dimension() != dim) return Double.MAX_VALUE;
        return Math.sqrt(home.distSqr(p.blockPosition()));
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Runs only on every 20th age value.
        if (age % 20 != 0) return;
        net.minecraft.server.level.ServerLevel level = p.serverLevel();
        boolean nearFire = false;
        BlockPos c = p.blockPosition();
        // Scans the 9 × 5 × 9 = 405 positions around the player and stops at the first lit
        // campfire, lit furnace-type block or fire.
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-4, -2, -4), c.offset(4, 2, 4))) {
            net.minecraft.world.level.block.state.BlockState s = level.getBlockState(pos);
            if ((s.getBlock() instanceof net.minecraft.world.level.block.CampfireBlock && s.getValue(net.minecraft.world.level.block.CampfireBlock.LIT))
                    || s.is(net.minecraft.tags.BlockTags.FIRE)
                    || (s.getBlock() instanceof net.minecraft.world.level.block.AbstractFurnaceBlock && s.getValue(net.minecraft.world.level.block.AbstractFurnaceBlock.LIT))) {
                nearFire = true;
                break;
            }
        }
        if (nearFire) keep(p, MobEffects.REGENERATION, 1);
        double dist = homeDistance(p);
        // Between 64 and 500 blocks, neither Resistance nor Weakness is kept.
        if (dist < 64) keep(p, MobEffects.DAMAGE_RESISTANCE, 0);
        if (dist > 500) keep(p, MobEffects.WEAKNESS, 0);
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        // Uses the same 500-block threshold as the Weakness in tick and the halved ichor rate.
        return homeDistance(p) > 500;
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "Homesick: too far from your hearth";
    }

    @Override
    public float ichorRegenScale(ServerPlayer p, GodData d) {
        double dist = homeDistance(p);
        // For example, 700 blocks away gives 0.5, 30 blocks gives 2, and 200 blocks gives 1.
        if (dist > 500) return 0.5f;
        return dist < 64 ? 2f : 1f;
    }
}
