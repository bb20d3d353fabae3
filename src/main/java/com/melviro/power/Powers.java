/*
 * Resolves a god player's powers on the server, with all per-player state kept in the GodData
 * attachment: ichor, divinity, slot cooldowns, ultimate ticks and a vars tag. tryCast checks a
 * cast, runs it and only then charges ichor, starts the cooldown and adds divinity. tickGod runs
 * each tick for a god player: it counts cooldowns down, keeps the divine body and flight,
 * regenerates ichor, fills divinity, runs the ultimate countdown and the kit's passive tick, then
 * syncs to the client. Faith read from WorldState sets the rank, which scales the ichor cap, the
 * body modifiers and flight speed. applyGod re-applies modifiers when the god changes, and sync
 * runs when the dirty flag is set or the throttle counter runs out.
 */
package com.melviro.power;

import com.melviro.MelviRo;
import com.melviro.cutscene.CutsceneDirector;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.network.Net;
import com.melviro.power.kits.Kits;
import com.melviro.registry.ModAttachments;
import com.melviro.ritual.Prayers;
import com.melviro.world.Council;
import com.melviro.world.ModDimensions;
import com.melviro.world.Thrones;
import com.melviro.world.WorldState;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Casts, ultimates, ichor economy, per-tick and event-driven power
 * resolution.
 */
public final class Powers {

    private Powers() {}

    /* ---------------- public constants ---------------- */
    public static final float BASE_MAX_ICHOR = 150f;
    /**
     * Compared against divinity, which every path here caps at 100, so an ultimate needs at least
     * 100 divinity.
     */
    public static final float ULT_COST = 100f;
    /**
     * Counted down by one per tickGod call, or sooner if endUltimate is called.
     */
    public static final int ULT_DURATION = 600; // 30s
    /** Slot index of the divine bolt. */
    public static final int BOLT = 6;

    /**
     * Fixed modifier ids, so removeModifier and a repeated setModifier address the same modifier
     * on each call.
     */
    private static final ResourceLocation ULT_SCALE = MelviRo.id("divine_form_scale");
    private static final ResourceLocation BODY_HEALTH = MelviRo.id("divine_body_health");
    private static final ResourceLocation BODY_DAMAGE = MelviRo.id("divine_body_damage");
    private static final ResourceLocation BODY_KNOCKBACK = MelviRo.id("divine_body_knockback");
    private static final ResourceLocation BODY_SCALE = MelviRo.id("divine_body_scale");

    /**
     * Single source of the player's power state; every method here reads and writes through it.
     */
    public static GodData data(Player p) {
        return p.getData(ModAttachments.GOD);
    }

    /* ---------------- ranks: derived from faith ---------------- */

    /** Ichor cap: base plus faith growth, plus any active blessing. */
    public static float maxIchor(ServerPlayer p) {
        // Faith growth stops at 20. Faith 8 gives 150 + 40 = 190, and faith 30 gives 150 + 100 =
        // 250.
        int faith = WorldState.get(p.server).faith(p.getUUID());
        float cap = BASE_MAX_ICHOR + 5f * Math.min(faith, 20);
        GodData d = data(p);
        // A blessing adds 20 and the "raise" int adds its own amount; a missing key reads as false
        // or 0, adding nothing.
        if (d.vars.getBoolean("ghost_blessing")) cap += 20f;
        cap += d.vars.getInt("raise");
        return cap;
    }

    /** Faith-tier ranks, 0 to 4. */
    public static int rankIndex(int faith) {
        // Faith 0 or below gives 0, 1-2 gives 1, 3-5 gives 2, 6-9 gives 3, and 10 or more gives 4.
        if (faith >= 10) return 4;
        if (faith >= 6) return 3;
        if (faith >= 3) return 2;
        if (faith >= 1) return 1;
        return 0;
    }

    public static int rank(ServerPlayer p) {
        // With no server there is no WorldState to read faith from, so rank 0 is used.
        if (p.server == null) return 0;
        return rankIndex(WorldState.get(p.server).faith(p.getUUID()));
    }

    /** Applied to every ability's damage. Rank 1 = +10%, Olympian = +40%. */
    public static float rankDamage(ServerPlayer p) {
        // Rank 0 gives 1.0 and rank 4 gives 1.4.
        return 1 + 0.10f * rank(p);
    }

    public static String rankTitle(int faith) {
        return switch (rankIndex(faith)) {
            case 4 -> "Olympian";
            case 3 -> "Revered";
            case 2 -> "Rising";
            case 1 -> "Minor";
            default -> "Acting";
        };
    }

    /* ---------------- casting ---------------- */

    /**
     * Slot {@link #BOLT} fires the divine bolt, slot 5 starts the ultimate
     * (needs full divinity) and slots 0-4 cast the kit's abilities.
     */
    public static void tryCast(ServerPlayer p, int slot) {
        GodData d = data(p);
        // Non-gods, spectators, players in a cutscene and dead players can't cast at all, the bolt
        // included.
        if (!d.isGod() || p.isSpectator() || CutsceneDirector.isInCutscene(p) || !p.isAlive()) return;

        // The bolt is checked before the slot range and skips the cooldown and ichor checks below;
        // DivineBolt handles its own costs.
        if (slot == BOLT) { DivineBolt.fire(p, d); return; }
        if (slot < 0 || slot >= GodData.SLOTS) return;
        GodKit kit = Kits.get(d.god);
        Ctx ctx = new Ctx(p, d, kit);

        // The ultimate slot is paid for with divinity, not ichor, and has no cooldown of its own.
        if (slot == GodData.ULT) {
            if (d.ultimateTicks > 0) { ctx.fail(kit.ultimate.name() + " is already active!"); return; }
            if (d.divinity < ULT_COST) { ctx.fail("Divinity " + (int) d.divinity + "% — fight, worship and use your powers to fill it."); return; }
            startUltimate(p, d, kit);
            return;
        }

        // The kit is expected to hold an ability for every non-ultimate slot index below SLOTS.
        Ability a = kit.abilities.get(slot);
        if (d.cooldowns[slot] > 0) {
            ctx.fail(a.name() + " recharging (" + String.format("%.1f", d.cooldowns[slot] / 20f) + "s)");
            p.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.4f, 0.6f);
            return;
        }
        // Empowered casts halve the cost with integer division, so a cost of 25 becomes 12.
        int cost = ctx.empowered ? a.cost() / 2 : a.cost();
        if (d.ichor < cost) {
            ctx.fail("Not enough ichor for " + a.name() + " (" + cost + ")");
            p.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 0.4f, 0.5f);
            return;
        }
        // A null reason means the kit allows the cast.
        String blocked = kit.blockReason(p, d, slot);
        if (blocked != null) { ctx.fail(blocked); return; }

        boolean ok;
        try {
            // An exception counts as a failed cast, so the player is charged nothing.
            ok = a.action().cast(ctx);
        } catch (Exception e) {
            MelviRo.LOGGER.error("Ability {} of {} failed", a.name(), d.god, e);
            ok = false;
        }
        // Casts that return false cost nothing: ichor, cooldown and divinity are only touched
        // after success.
        if (!ok) return;

        Council.reactToMagic(p, false);
        Prayers.onPowerUsed(p);
        d.ichor -= cost;
        // Empowered halves the cooldown first, then every cooldown is cut to 70% and rounded. 100
        // gives 70, empowered 100 gives 35, and 3 rounds to 2, which the floor of 4 ticks lifts to
        // 4.
        int cd = Math.round((ctx.empowered ? a.cooldown() / 2 : a.cooldown()) * 0.7f);
        d.setCooldown(slot, Math.max(cd, 4));
        // Outside an ultimate, divinity grows by 12% of the ichor paid, so a cost of 30 adds 3.6.
        if (d.ultimateTicks <= 0) d.divinity = Math.min(100f, d.divinity + cost * 0.12f);
        p.displayClientMessage(Component.literal("✦ " + a.name()).withColor(d.god.color), true);
        d.markDirty();
    }

    public static void startUltimate(ServerPlayer p, GodData d, GodKit kit) {
        // Divinity is emptied at once, so the next ultimate has to be rebuilt from zero.
        d.divinity = 0;
        d.ultimateTicks = ULT_DURATION;
        // Grows the player by 25% of base scale for the duration; endUltimate removes it with the
        // same id.
        GodKit.setModifier(p, Attributes.SCALE, ULT_SCALE, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        Ctx ctx = new Ctx(p, d, kit);
        Fx.lightning(p.serverLevel(), p.position());
        Fx.burst(p.serverLevel(), ParticleTypes.TOTEM_OF_UNDYING, p.position().add(0, 1, 0), 80, 0.6, 0.6);
        Fx.sound(p.serverLevel(), p.position(), SoundEvents.TOTEM_USE, 1f, 0.8f);
        Fx.shakeNear(p.serverLevel(), p.position(), 24, 1.2f, 20);
        // ORing in 0x88000000 and then masking with 0x88ffffff leaves an alpha byte of exactly
        // 0x88 whatever the color's top byte, with the god color's RGB.
        Fx.flash(p, 0x88ffffff & (0x88000000 | d.god.color), 12);
        p.server.getPlayerList().broadcastSystemMessage(
                Component.literal("⚡ " + p.getGameProfile().getName() + " assumes " + kit.ultimate.name() + "!").withColor(d.god.color), false);

        // The kit hook runs after the shared effects and after ultimateTicks is set, so it sees
        // the ultimate as active.
        kit.onUltimateStart(ctx);
        Awards.grant(p, "ultimate");
        Council.reactToMagic(p, true);
        Prayers.onPowerUsed(p);
        d.markDirty();
    }

    public static void endUltimate(ServerPlayer p, GodData d) {
        // Zeroed before the kit hook, so onUltimateEnd already sees the ultimate as over.
        d.ultimateTicks = 0;
        GodKit.removeModifier(p, Attributes.SCALE, ULT_SCALE);
        // Guarded because the player may no longer have a god when this runs.
        if (d.god != null) Kits.get(d.god).onUltimateEnd(p, d);
        d.markDirty();
    }

    /* ---------------- per-tick resolution ---------------- */

    public static void tickGod(ServerPlayer p, GodData d) {
        // Expects a god to be set, since the kit is looked up without a null check.
        GodKit kit = Kits.get(d.god);
        int age = p.tickCount;

        // cooldowns (the ultimate speeds them up)
        int step = d.ultimateTicks > 0 ? 2 : 1;
        // During an ultimate each cooldown drops by 2 per tick, so a 70-tick cooldown clears in 35
        // ticks.
        for (int i = 0; i < GodData.SLOTS; i++) {
            if (d.cooldowns[i] > 0) {
                d.cooldowns[i] = Math.max(0, d.cooldowns[i] - step);
                // Reaching zero marks the data dirty, so the client learns the slot is ready on
                // this same tick.
                if (d.cooldowns[i] == 0) d.dirty = true;
            }
        }

        // base divine body: health, strength, size, knockback
        if (age % 40 == 0) applyDivineBody(p, true);
        // Flight, hunger and regeneration run every tick. The body modifiers are only refreshed
        // every 40 ticks, so a rank change shows up within 2 seconds.
        tickBody(p, d, age);

        // ichor regen, scaled by faith, doubled mid-ultimate and tripled
        // while seated on a throne
        float max = maxIchor(p);
        // The regen rate is 0.15 × kit scale × (1 + 0.03 × faith, faith at most 20). At faith 10
        // and scale 1 that is 0.195 per tick, 0.39 in an ultimate and 1.17 when also seated.
        if (d.ichor < max) {
            int faith = WorldState.get(p.server).faith(p.getUUID());
            float rate = 0.15f * kit.ichorRegenScale(p, d) * (1 + 0.03f * Math.min(faith, 20));
            if (d.ultimateTicks > 0) rate *= 2f;
            if (Thrones.isSeated(p)) rate *= 3f;
            d.ichor = Math.min(max, d.ichor + rate);
        } else if (d.ichor > max) {
            d.ichor = max;
        }

        // divinity: slow idle fill outside an ultimate
        if (d.ultimateTicks <= 0 && d.divinity < 100f) d.divinity = Math.min(100f, d.divinity + 0.02f);

        if (d.ultimateTicks > 0) {
            // Decremented before the kit hook, so the kit sees the ticks left and its last call
            // gets 0.
            d.ultimateTicks--;
            Ctx ctx = new Ctx(p, d, kit);
            try {
                // A failing kit hook is logged and the countdown goes on, so an ultimate can't get
                // stuck on.
                kit.onUltimateTick(ctx, d.ultimateTicks);
            } catch (Exception e) {
                MelviRo.LOGGER.error("Ultimate tick failed for {}", d.god, e);
            }
            // Dust every 4 ticks keeps the aura visible without sending particles every tick.
            if (age % 4 == 0) {
                Fx.burst(p.serverLevel(), Fx.dust(d.god.color, 1.2f), p.position().add(0, 1.1, 0), 3, 0.5, 0.01);
            }
            // Ends the ultimate on the same tick the countdown reaches zero.
            if (d.ultimateTicks <= 0) endUltimate(p, d);
        }

        try {
            // Passive failures are logged so they don't stop the sync below.
            kit.tick(p, d, age);
        } catch (Exception e) {
            MelviRo.LOGGER.error("Passive tick failed for {}", d.god, e);
        }

        // client sync (throttled; immediate on dirty)
        if (--d.syncCooldown <= 0 || d.dirty) sync(p, d);
    }

    /**
     * Builds the full client snapshot each time instead of sending changes only.
     */
    public static void sync(ServerPlayer p, GodData d) {
        // Resetting the throttle to 4 means an unchanged player is still sent a snapshot about
        // every 4 ticks.
        d.syncCooldown = 4;
        d.dirty = false;
        CompoundTag t = new CompoundTag();
        // An empty string stands for no god, since the tag can't hold null.
        t.putString("god", d.god == null ? "" : d.god.id());
        t.putString("stage", d.stage.name());
        t.putFloat("ichor", d.ichor);
        // Falls back to the base cap when no server is available to read faith from.
        t.putFloat("maxIchor", p.server == null ? BASE_MAX_ICHOR : maxIchor(p));
        t.putFloat("divinity", d.divinity);
        t.putInt("ult", d.ultimateTicks);
        t.putIntArray("cd", d.cooldowns);
        t.putIntArray("cdm", d.cooldownMax);
        int faith = WorldState.get(p.server).faith(p.getUUID());
        t.putInt("faith", faith);
        t.putString("rank", rankTitle(faith));
        // The flaw entry is only written for gods; a god with no active flaw gets an empty string.
        if (d.isGod()) {
            GodKit kit = Kits.get(d.god);
            boolean flaw = kit.flawActive(p, d);
            t.putString("flaw", flaw ? kit.flawStatus(p, d) : "");
        }
        Net.send(p, new Net.SyncGod(t));
    }

    /* ---------------- combat-driven divinity ---------------- */

    /** Power-source damage builds divinity fastest. Ignored during an ultimate. */
    public static void onPowerDamage(ServerPlayer p, float amount) {
        GodData d = data(p);
        if (!d.isGod() || d.ultimateTicks > 0) return;
        // Each hit counts for at most 20 damage, so one hit adds at most 12 divinity; 8 damage
        // adds 4.8.
        d.divinity = Math.min(100f, d.divinity + Math.min(amount, 20f) * 0.6f);
    }

    /** Any other damage dealt builds divinity more slowly than powers. */
    public static void onAnyDamageDealt(ServerPlayer p, float amount) {
        GodData d = data(p);
        if (!d.isGod() || d.ultimateTicks > 0) return;
        // The same 20-damage cap at 0.4, so a hit adds at most 8.
        d.divinity = Math.min(100f, d.divinity + Math.min(amount, 20f) * 0.4f);
    }

    /** Kills give divinity (outside an ultimate), not ichor. */
    public static void onKill(ServerPlayer p, LivingEntity victim) {
        GodData d = data(p);
        if (!d.isGod()) return;
        // Kills add 6 divinity, but the kit's kill hook runs even during an ultimate.
        if (d.ultimateTicks <= 0) d.divinity = Math.min(100f, d.divinity + 6f);
        Kits.get(d.god).onKill(p, d, victim);
    }

    public static void doubleJump(ServerPlayer p) {
        GodData d = data(p);
        if (!d.isGod()) return;
        // Double-jump behaviour is left entirely to the current god's kit.
        Kits.get(d.god).onDoubleJump(p, d);
    }

    /* ---------------- god application ---------------- */

    /**
     * (Re)applies the current god's permanent modifiers and removes those of
     * every other god.
     */
    public static void applyGod(ServerPlayer p, GodData d) {
        // Every other god's kit removes its modifiers; with no god set, all kits run onRemove.
        for (God g : God.values()) {
            if (g != d.god) Kits.get(g).onRemove(p, d);
        }
        // Runs before the kit's onApply, so the shared body modifiers are always in place first.
        applyDivineBody(p, d.isGod());
        if (d.isGod()) {
            Kits.get(d.god).onApply(p, d);
            // Keeps the ultimate scale in step with ultimateTicks, adding it if an ultimate is
            // running and removing it otherwise.
            if (d.ultimateTicks > 0) {
                GodKit.setModifier(p, Attributes.SCALE, ULT_SCALE, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            } else {
                GodKit.removeModifier(p, Attributes.SCALE, ULT_SCALE);
            }
        } else {
            GodKit.removeModifier(p, Attributes.SCALE, ULT_SCALE);
        }
        d.markDirty();
        // Other clients learn of the god change here; sync only reaches the player.
        broadcastGod(p);
    }

    /**
     * Adds the divine body's health, damage, knockback resistance and size
     * modifiers, scaled by rank; for non-gods removes them and survival flight.
     */
    public static void applyDivineBody(ServerPlayer p, boolean god) {
        if (!god) {
            GodKit.removeModifier(p, Attributes.MAX_HEALTH, BODY_HEALTH);
            GodKit.removeModifier(p, Attributes.ATTACK_DAMAGE, BODY_DAMAGE);
            GodKit.removeModifier(p, Attributes.KNOCKBACK_RESISTANCE, BODY_KNOCKBACK);
            GodKit.removeModifier(p, Attributes.SCALE, BODY_SCALE);
            // Clamps health once the removed bonus lowers max health, so it never sits above the
            // new maximum.
            if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
            // losing godhood stops the flight instantly
            Abilities ab = p.getAbilities();
            // Creative and spectator players keep their own flight rules.
            if (!p.isCreative() && !p.isSpectator() && (ab.mayfly || ab.flying)) {
                ab.mayfly = false;
                ab.flying = false;
                // 0.05 is the default player flying speed, which undoes the rank-based speed set
                // in tickBody.
                ab.setFlyingSpeed(0.05f);
                p.onUpdateAbilities();
            }
            return;
        }
        int r = rank(p);
        // The bonus grows with rank: rank 0 gives +20 max health, rank 4 gives +36 health and +4
        // attack damage.
        GodKit.setModifier(p, Attributes.MAX_HEALTH, BODY_HEALTH, 20 + 4 * r, AttributeModifier.Operation.ADD_VALUE);
        GodKit.setModifier(p, Attributes.ATTACK_DAMAGE, BODY_DAMAGE, 2.0 + 0.5 * r, AttributeModifier.Operation.ADD_VALUE);
        GodKit.setModifier(p, Attributes.KNOCKBACK_RESISTANCE, BODY_KNOCKBACK, 0.30, AttributeModifier.Operation.ADD_VALUE);
        GodKit.setModifier(p, Attributes.SCALE, BODY_SCALE, 0.08, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    /**
     * Survival flight (speed by rank, Hermes fastest; ichor drain outside
     * free-flight places), reduced hunger and slow regeneration.
     */
    private static void tickBody(ServerPlayer p, GodData d, int age) {
        // Creative and spectator players are left alone, as in applyDivineBody.
        Abilities ab = p.getAbilities();
        if (!p.isCreative() && !p.isSpectator()) {
            boolean changed = false;
            // Survival gods are granted the ability to fly again on every tick, so it returns
            // after anything clears it.
            if (!ab.mayfly) { ab.mayfly = true; changed = true; }

            // rank 2 and up flies faster, rank 4 faster still; Hermes faster again.
            // The rank is recomputed once a second and cached in between.
            int r = (age % 20 == 0 || d.vars.getInt("rank_cache") < 0) ? rank(p) : d.vars.getInt("rank_cache");
            // Stored in vars so the other ticks reuse it without reading WorldState.
            d.vars.putInt("rank_cache", r);
            // Rank 4 gives 0.05 × 1.35 × 1.2 = 0.081, and Hermes at rank 4 gives about 0.113.
            float speed = 0.05f * (r >= 2 ? 1.35f : 1f) * (r >= 4 ? 1.2f : 1f)
                    * (d.god == God.HERMES ? 1.40f : 1f);
            // Compared with a tolerance so that the abilities update is only sent when the speed
            // really changes.
            if (Math.abs(ab.getFlyingSpeed() - speed) > 0.0001f) { ab.setFlyingSpeed(speed); changed = true; }

            // The drain is 0.10 per tick at rank 2 and up and 0.20 below, that is 2 or 4 ichor a
            // second. The regen step later in tickGod offsets part of it.
            if (ab.flying && !freeFlight(p, d)) {
                d.ichor -= r >= 2 ? 0.10f : 0.20f;
                // Running out of ichor stops the flight but leaves flying allowed, so the player
                // can take off again once ichor regenerates.
                if (d.ichor <= 0f) {
                    d.ichor = 0f;
                    ab.flying = false;
                    changed = true;
                    p.displayClientMessage(Component.literal("Out of ichor! Gods fall too, you know.").withColor(d.god.color), true);
                }
            }
            // Any change to the abilities is sent to the client with a single update.
            if (changed) p.onUpdateAbilities();
        }

        // gods tire at half rate, except Dionysus
        if (age % 20 == 0 && d.god != God.DIONYSUS) {
            var food = p.getFoodData();
            // Halves the exhaustion built up in each second, which cuts hunger roughly in half.
            food.setExhaustion(food.getExhaustionLevel() * 0.5f);
        }
        // slow regen while fed and not recently hurt
        if (age % 60 == 0 && p.hurtTime == 0 && p.getHealth() < p.getMaxHealth() && p.getFoodData().getFoodLevel() > 6) {
            // Heals 1 health every 3 seconds while the food level is above 6 and the player isn't
            // in the hurt animation.
            p.heal(1f);
        }
    }

    /** Flight costs no ichor on Olympus, in the god's domain, during an ultimate, or for Zeus under open sky. */
    private static boolean freeFlight(ServerPlayer p, GodData d) {
        var dim = p.level().dimension();
        // Olympus and the god's own domain dimension allow free flight for any god.
        if (dim == ModDimensions.OLYMPUS || dim == ModDimensions.domain(d.god)) return true;
        if (d.ultimateTicks > 0) return true;
        // For Zeus the open-sky check is made at the player's block position.
        return d.god == God.ZEUS && p.level().canSeeSky(p.blockPosition());
    }

    /** Sends this player's god id to the player and everyone tracking them. */
    public static void broadcastGod(ServerPlayer p) {
        GodData d = data(p);
        // The empty id tells the receiving clients that the player has no god.
        String id = d.isGod() ? d.god.id() : "";
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(p,
                new Net.PlayerGod(p.getId(), id));
    }

    /** Rank title, god name and role, e.g. "Olympian Zeus, ...". */
    public static Component godTitle(ServerPlayer p, GodData d) {
        // A player with no god is shown as a grey "Mortal" with no rank.
        if (d.god == null) return Component.literal("Mortal").withStyle(ChatFormatting.GRAY);
        int faith = WorldState.get(p.server).faith(p.getUUID());
        return Component.literal(rankTitle(faith) + " " + d.god.displayName + ", " + d.god.role).withColor(d.god.color);
    }
}
