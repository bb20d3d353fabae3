package com.melviro.cutscene;

import com.melviro.Config;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Motion;
import com.melviro.power.Scheduler;
import com.melviro.world.ModDimensions;
import com.melviro.world.OlympusBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

/**
 * The summoning of a mortal: warning signs, then a god courier flies in, talks,
 * and the player floats up into the cutscene.
 *
 * The courier and the ascent are gated on Olympus being {@link OlympusBuilder#isReady ready}
 * and no other cutscene running; until then the countdown is held and the courier
 * (if present) stalls with a line like "One sec. Olympus is... busy."
 */
public final class Summoning {
    private Summoning() {}

    // One waiting courier per player.
    private static final java.util.Map<java.util.UUID, GodEntity> COURIERS =
            new java.util.HashMap<>();

    // The first living god in this order plays the courier.
    private static final God[] COURIER_ORDER = {
            God.HERMES, God.APOLLO, God.DIONYSUS, God.ATHENA, God.POSEIDON,
            God.ARES, God.ZEUS, God.HERA, God.ARTEMIS, God.DEMETER, God.HESTIA,
            God.APHRODITE, God.HEPHAESTUS, God.HADES,
    };

    public static void tick(ServerPlayer p, GodData d) {
        if (d.stage != GodData.Stage.MORTAL || p.isSpectator() || !p.isAlive()) return;
        if (p.level().dimension() == ModDimensions.OLYMPUS
                || ModDimensions.isDomain(p.level().dimension())) return;
        if (!Config.summonEnabled() || Wrath.enabled(d)) return;

        int total = Config.summonDelayTicks();
        // The count only advances on ticks that pass every gate above, so time spent as a
        // spectator, dead, in Olympus or in a domain does not bring the summoning closer.
        d.mortalTicks++;
        int t = d.mortalTicks;

        if (t == total - 300) { // 15s: unease
            p.displayClientMessage(Component.literal("You feel like someone is watching you...")
                    .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC), true);
            p.playNotifySound(net.minecraft.sounds.SoundEvents.AMBIENT_CAVE.value(),
                    net.minecraft.sounds.SoundSource.AMBIENT, 0.8f, 0.7f);
        } else if (t == total - 150) { // 7.5s: thunder that doesn't exist
            p.displayClientMessage(Component.literal("Distant thunder rumbles... but the sky is perfectly clear.")
                    .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC), true);
            p.playNotifySound(net.minecraft.sounds.SoundEvents.LIGHTNING_BOLT_THUNDER,
                    net.minecraft.sounds.SoundSource.WEATHER, 0.6f, 0.6f);
            p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
        } else if (t == total - 90) { // courier in with the dramatic entrance
            if (OlympusBuilder.isReady(p.server) && !CutsceneDirector.busy()) spawnCourier(p);
        } else if (t == total - 70) { // courier opens the door
            // With no live courier this still sends the line in chat, spoken as Hermes.
            courierSays(p, 0);
        } else if (t == total - 35) { // the clincher
            courierSays(p, 1);
        } else if (t >= total) {
            // We've waited out the full delay; if Olympus still isn't open or another
            // cutscene is running, hold here and retry rather than launching.
            if (!OlympusBuilder.isReady(p.server) || CutsceneDirector.busy()) {
                GodEntity c = COURIERS.get(p.getUUID());
                boolean waiting = c != null && c.isAlive();
                // While held, a live courier pins the count at total - 1, so the check repeats
                // every tick and the ascent starts as soon as Olympus is free. Without one the
                // count drops to total - 100; with a total of 600 that is 500, so the courier
                // spawn comes round again at 510 and both lines at 530 and 565. The unease and
                // thunder beats are not replayed.
                d.mortalTicks = waiting ? total - 1 : total - 100;

                // At 20 ticks a second this nags once every 5 seconds instead of every tick.
                if (p.tickCount % 100 == 0) {
                    if (waiting) {
                        c.sayBubble(c.getRandom().nextBoolean()
                                ? "One sec. Olympus is... busy." : "*taps foot*", 60);
                        c.playGesture(Gesture.LOOK_AROUND, 40);
                    } else if (OlympusBuilder.isBuilding()) {
                        p.displayClientMessage(Component.literal("(The gods are still tidying up Olympus...)")
                                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY), true);
                    }
                }
                return;
            }
            beginAscent(p, d);
        }
    }

    // ---- the courier -------------------------------------------------------

    /** The first living god in {@link #COURIER_ORDER}, or null if none is alive. */
    @org.jetbrains.annotations.Nullable
    private static God courierGod(ServerPlayer p) {
        com.melviro.world.WorldState state = com.melviro.world.WorldState.get(p.server);
        for (God g : COURIER_ORDER) if (state.isAlive(g)) return g;
        return null;
    }

    /** Flies the courier in from beyond a spot in the player's view and lands it there. */
    private static void spawnCourier(ServerPlayer p) {
        God g = courierGod(p);
        // With no living god or no spot in view there is no courier, and the countdown carries on
        // without one.
        if (g == null) return;

        ServerLevel level = p.serverLevel();
        Vec3 target = Motion.spotInView(level, p, 4.2);
        if (target == null) return;

        Vec3 flat = new Vec3(target.x - p.getX(), 0, target.z - p.getZ());
        // If the spot is straight above or below the player, the flat offset is near zero and
        // normalizing it would not give a usable direction, so it falls back to +Z.
        flat = flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
        // Starts 9 blocks further out than the landing spot and 3 up, so the courier flies in
        // toward the player.
        Vec3 from = target.add(flat.scale(9.0)).add(0, 3.0, 0);

        // Faces along -flat, back toward the player. For flat = (0, 0, 1) this gives atan2(-1, 0)
        // = -90 degrees, minus 90 = -180, which faces -Z.
        float yaw = (float) (Mth.atan2(-flat.z, -flat.x) * (180 / Math.PI)) - 90f;
        GodEntity e = GodEntity.create(level, g, from, yaw,
                com.melviro.entity.BodyPose.STAND);
        e.courier = true;
        e.scripted = true;
        e.setLookTarget(p);
        e.setExpression(Expression.LAUGH);      // "I MADE it!" mid-dash
        e.playGesture(Gesture.RUN);     // arms pumping
        level.addFreshEntity(e);
        COURIERS.put(p.getUUID(), e);

        Fx.sound(level, target, net.minecraft.sounds.SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                1.0f, 1.4f);
        Scheduler.repeat(1, 10, i -> {
            if (!e.isAlive()) return;
            // Ease-out from the start point to the landing spot.
            double f = (i + 1) / 10.0;
            f = 1.0 - (1.0 - f) * (1.0 - f);
            Vec3 pos = from.lerp(target, f);
            e.setPos(pos.x, pos.y, pos.z);
            e.setHome(pos, yaw);
            Fx.burst(level, net.minecraft.core.particles.ParticleTypes.CLOUD, pos.add(0, 1, 0), 3, 0.2, 0.02);
            Fx.burst(level, Fx.dust(g.color, 1.2f), pos.add(0, 1, 0), 3, 0.3, 0.02);
            if (i == 9) {
                e.playGesture(Gesture.WAVE, 30);
                Fx.burst(level, net.minecraft.core.particles.ParticleTypes.POOF, pos.add(0, 0.5, 0), 20, 0.4, 0.05);
                Fx.sound(level, pos, net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.0f, 1.4f);
            }
        });
    }

    private static void courierSays(ServerPlayer p, int beat) {
        // The living courier's god picks the lines; Hermes is the default.
        GodEntity e = COURIERS.get(p.getUUID());
        // A dead or missing courier falls back to Hermes' lines and voice.
        God g = (e != null && e.isAlive()) ? e.god() : null;
        String chat;
        if (g == null || g == God.HERMES) {
            chat = beat == 0
                    ? "Package for Olympus!"
                    : "...Oh. You're the package. Hold still, this might tingle.";
        } else if (g == God.APOLLO) {
            chat = beat == 0
                    ? "Hey! You! The gods want a word."
                    : "Smile! You're about to be judged.";
        } else if (g == God.DIONYSUS) {
            chat = beat == 0
                    ? "*hic* Party's upstairs!"
                    : "Well. Trial's upstairs. Same thing.";
        } else if (g == God.ATHENA) {
            chat = beat == 0
                    ? "You've been summoned."
                    : "Try not to embarrass yourself.";
        } else {
            chat = beat == 0
                    ? "The Council demands your presence."
                    : "This won't hurt. Much.";
        }
        God speaker = g != null ? g : God.HERMES;

        if (e != null && e.isAlive()) {
            e.sayBubble(chat, 70);
            // Mouth flaps for a line's worth of talking, then stops.
            e.setTalking(true);
            e.flashExpression(beat == 0 ? Expression.LAUGH : Expression.SMUG, 60);
            e.playGesture(beat == 0 ? Gesture.WAVE : Gesture.POINT, 40);
            // The mouth stops after 30 ticks, while the bubble stays for 70.
            Scheduler.after(30, () -> e.setTalking(false));
        }

        // Coloured name and the line in chat, plus the god's voice.
        p.sendSystemMessage(net.minecraft.network.chat.Component.literal(speaker.displayName + ": ")
                .withColor(speaker.color)
                .append(net.minecraft.network.chat.Component.literal(chat).withColor(0xF2EEDD)));
        p.playNotifySound(speaker.voice.sound.value(), net.minecraft.sounds.SoundSource.VOICE,
                1.0f, speaker.voicePitch);
    }

    // ---- the ascent --------------------------------------------------------

    public static void beginAscent(ServerPlayer p, GodData d) {
        // Leaving MORTAL first makes tick() return early from now on, so the ascent is not started
        // twice.
        d.stage = GodData.Stage.SUMMONING;
        // The return point is saved before levitation lifts the player.
        d.returnDim = p.level().dimension();
        d.returnPos = p.position();
        d.markDirty();

        // Whatever the player was doing - sleeping, riding - stops here.
        if (p.isSleeping()) p.stopSleeping();
        p.stopRiding();

        Vec3 at = p.position();
        Fx.lightning(p.serverLevel(), at); // the real one
        Fx.flash(p, 0xDDFFFFFF, 14);
        // The levitation lasts 50 ticks, the same as the delay before the cutscene starts.
        p.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 50, 3, false, false));
        p.playNotifySound(net.minecraft.sounds.SoundEvents.BEACON_ACTIVATE,
                net.minecraft.sounds.SoundSource.MASTER, 1.0f, 1.2f);

        // The courier cheers, rises along with the player, then poofs away.
        GodEntity courier = COURIERS.remove(p.getUUID());
        if (courier != null && courier.isAlive()) {
            courier.playGesture(Gesture.CHEER);
            courier.setExpression(Expression.LAUGH);
        }

        Scheduler.repeat(2, 25, i -> {
            if (!p.isAlive()) return;
            Fx.column(p.serverLevel(), net.minecraft.core.particles.ParticleTypes.END_ROD,
                    p.position().subtract(0, 1, 0), 12, 10);
            Fx.burst(p.serverLevel(), Fx.dust(0xFFE9A0, 1.4f), p.position().add(0, 1, 0), 6, 0.5, 0.02);

            if (courier != null && courier.isAlive()) {
                Vec3 c = courier.position().add(0, 0.3, 0);
                // The courier rises 0.3 blocks per step, and its home moves with it.
                courier.setPos(c.x, c.y, c.z);
                courier.setHome(c, courier.homeYaw);
            }
        });
        Scheduler.after(50, () -> {
            if (courier != null && courier.isAlive()) {
                Fx.burst((ServerLevel) courier.level(), net.minecraft.core.particles.ParticleTypes.POOF,
                        courier.position().add(0, 1, 0), 25, 0.4, 0.05);
                courier.discard();
            }

            if (!p.isAlive() || p.hasDisconnected()) {
                // mortalTicks is left at or past the total, so once this player is back, alive and
                // ungated, the next tick goes straight back into the ascent.
                d.stage = GodData.Stage.MORTAL; // bailed mid-air
                return;
            }
            Fx.flash(p, 0xFFFFFFFF, 20);
            CutsceneDirector.start(p);
        });
    }
}
