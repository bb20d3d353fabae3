package com.melviro.cutscene;

import com.melviro.Config;
import com.melviro.MelviRo;
import com.melviro.entity.BodyPose;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Motion;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModSounds;
import com.melviro.world.ModDimensions;
import com.melviro.world.Offerings;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Drop-in visits: a god flies in, lands in front of one player and plays a short script, then
 * poofs away. Gift drop-ins come from here; wrath, reviews, parcels and Hera's hunt bring their
 * own scripts through {@link #startScripted}.
 *
 * <p>One visit per player. A visit ends when its script says so, or when the moment is lost: the
 * player leaves, dies, changes level, enters a cutscene or (for an impatient visitor) walks off,
 * or the visitor is gone.
 */
public final class Visits {
    private Visits() {}

    /** A visit's choreography, run once per tick with the visit's age. */
    @FunctionalInterface
    public interface Script {
        /** One tick of the visit; {@code age} starts at 1. Returns true when the visit is over. */
        boolean beat(Visit v, int age);

        /** A patient visitor stays however far the player wanders (Hera, waiting for her husband). */
        default boolean patient() { return false; }

        /** Runs once however the visit ends, before the visitor leaves. */
        default void end(Visit v) {}
    }

    /** One running visit. */
    public static final class Visit {
        public final ServerPlayer player;
        public final GodEntity entity;
        public final God god;
        /** Ticks since the visit started; the first beat sees 1. */
        public int age;
        final Script script;
        final ServerLevel level;
        /** Where the visitor landed; an impatient visit ends once the player strays from it. */
        final Vec3 spot;
        boolean ended;

        Visit(ServerPlayer player, GodEntity entity, God god, Script script, ServerLevel level, Vec3 spot) {
            this.player = player;
            this.entity = entity;
            this.god = god;
            this.script = script;
            this.level = level;
            this.spot = spot;
        }

        public ServerLevel level() { return level; }

        /** The visitor says a line to the player: bubble, face, gesture and chat. */
        public void say(String text, Expression face, Gesture move) {
            speak(entity, player, text, face, move, bubbleTicks(text));
        }
    }

    private static final Map<UUID, Visit> VISITS = new HashMap<>();

    /** Ticks the fly-in takes; scripts open their mouths from about age 18. */
    private static final int ARRIVE = 12;
    /**
     * The courier's own safety lifetime. It covers Hera's hunt, the longest script: a 3,685-tick
     * search, then either the give-up or the reveal scene.
     */
    private static final int LIFETIME = 4000;
    /** An impatient visit ends once the player is this many blocks from the landing spot. */
    private static final double WANDER = 40;

    /** Whether this player is being visited right now. */
    public static boolean visiting(ServerPlayer p) {
        return VISITS.containsKey(p.getUUID());
    }

    /**
     * Flies {@code god} in to {@code p} and runs {@code script} every tick. Returns false, and
     * starts nothing, when the player already has a visitor or there is no spot in view to land
     * on. Works for mortals as well as gods.
     */
    public static boolean startScripted(ServerPlayer p, God god, Script script) {
        if (visiting(p)) return false;
        ServerLevel level = p.serverLevel();
        Vec3 spot = Motion.spotInView(level, p, 4.2);
        if (spot == null) return false;
        GodEntity e = flyIn(level, p, god, spot);
        VISITS.put(p.getUUID(), new Visit(p, e, god, script, level, spot));
        return true;
    }

    /** Spawns the courier beyond the spot and eases it in to land there facing the player. */
    private static GodEntity flyIn(ServerLevel level, ServerPlayer p, God god, Vec3 spot) {
        Vec3 flat = new Vec3(spot.x - p.getX(), 0, spot.z - p.getZ());
        // A spot straight above or below the player has no usable direction; +Z stands in.
        flat = flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
        // 9 blocks further out and 3 up, so the visitor sweeps in towards the player.
        Vec3 from = spot.add(flat.scale(9.0)).add(0, 3.0, 0);
        // Faces along -flat, back at the player.
        float yaw = (float) (Mth.atan2(-flat.z, -flat.x) * (180 / Math.PI)) - 90f;
        GodEntity e = GodEntity.create(level, god, from, yaw, BodyPose.STAND);
        e.courier = true;
        e.courierLifetime = LIFETIME;
        e.scripted = true;
        e.setLookTarget(p);
        e.playGesture(Gesture.RUN);
        level.addFreshEntity(e);
        Fx.sound(level, spot, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.0f, 1.4f);
        Scheduler.repeat(1, ARRIVE, i -> {
            if (!e.isAlive()) return;
            // Ease-out: fast at first, settling gently on the spot.
            double f = (i + 1) / (double) ARRIVE;
            f = 1.0 - (1.0 - f) * (1.0 - f);
            Vec3 pos = from.lerp(spot, f);
            e.setPos(pos.x, pos.y, pos.z);
            e.setHome(pos, yaw);
            Fx.burst(level, ParticleTypes.CLOUD, pos.add(0, 1, 0), 3, 0.2, 0.02);
            Fx.burst(level, Fx.dust(god.color, 1.2f), pos.add(0, 1, 0), 3, 0.3, 0.02);
            if (i == ARRIVE - 1) {
                e.playGesture(Gesture.WAVE, 30);
                Fx.burst(level, ParticleTypes.POOF, pos.add(0, 0.5, 0), 20, 0.4, 0.05);
                Fx.sound(level, pos, SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.0f, 1.4f);
            }
        });
        return e;
    }

    /** Per server tick: ages every visit, runs its beat and ends the ones that are over. */
    public static void tickAll(MinecraftServer server) {
        if (VISITS.isEmpty()) return;
        // A copy, because ending a visit (and a script's end hook) may start or end others.
        for (Visit v : List.copyOf(VISITS.values())) {
            if (v.ended) continue;
            ServerPlayer p = v.player;
            boolean lost = p.hasDisconnected() || !p.isAlive() || p.level() != v.level
                    || CutsceneDirector.isInCutscene(p) || !v.entity.isAlive()
                    || (!v.script.patient() && p.position().distanceToSqr(v.spot) > WANDER * WANDER);
            if (lost) {
                finish(v);
                continue;
            }
            v.age++;
            boolean done;
            try {
                done = v.script.beat(v, v.age);
            } catch (Exception ex) {
                MelviRo.LOGGER.error("Visit from {} crashed; ending it", v.god, ex);
                done = true;
            }
            if (done) finish(v);
        }
    }

    /** Ends a visit once: unregisters it, runs the script's end hook and sends the visitor off. */
    private static void finish(Visit v) {
        if (v.ended) return;
        v.ended = true;
        // Removed before end() so the hook may already start the next visit for this player.
        VISITS.remove(v.player.getUUID(), v);
        try {
            v.script.end(v);
        } catch (Exception ex) {
            MelviRo.LOGGER.error("Visit from {} failed to end cleanly", v.god, ex);
        }
        GodEntity e = v.entity;
        if (e.isAlive()) {
            Fx.burst(v.level, ParticleTypes.POOF, e.position().add(0, 0.8, 0), 16, 0.3, 0.04);
            Fx.burst(v.level, Fx.dust(v.god.color, 1.2f), e.position().add(0, 1, 0), 12, 0.4, 0.03);
            Fx.sound(v.level, e.position(), ModSounds.POOF.get(), 0.8f, 1.1f);
            e.discard();
        }
    }

    /** Server stopping: ends every visit, each script's end hook included. */
    public static void clear() {
        for (Visit v : List.copyOf(VISITS.values())) finish(v);
        VISITS.clear();
    }

    // ---- tools for scripts --------------------------------------------------

    /** Bubble time for a line: longer lines stay up longer, within 2.5 to 7 seconds. */
    private static int bubbleTicks(String text) {
        return Math.max(50, Math.min(140, 30 + text.length() * 2));
    }

    /**
     * A god says a line to one player: speech bubble for {@code ticks}, a flashed expression, a
     * gesture, moving lips, and the line in chat in the god's colour with the god's voice. A god
     * that is gone says nothing.
     */
    public static void speak(GodEntity e, ServerPlayer p, String text, Expression face, Gesture move, int ticks) {
        God god = e.god();
        if (god == null || !e.isAlive()) return;
        e.sayBubble(text, ticks);
        e.flashExpression(face, ticks);
        // NONE still moves the hands a little, as in the gods' own banter.
        e.playGesture(move == Gesture.NONE ? Gesture.TALK : move, ticks);
        e.setTalking(true);
        // The lips stop after a line's worth of talking, unless a newer line has started since.
        int seq = e.speechSeq();
        Scheduler.after(Math.min(ticks, Math.min(120, 25 + text.length())), () -> {
            if (e.speechSeq() == seq) e.setTalking(false);
        });
        p.sendSystemMessage(Component.literal(god.displayName + ": ").withColor(god.color)
                .append(Component.literal(text).withColor(0xF2EEDD)));
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(), god.voice.sound, e.getSoundSource(), 0.6f, god.voicePitch);
    }

    /** Throws an item from the god's chest in an arc towards the player. */
    public static void toss(ServerPlayer p, GodEntity from, ItemStack stack) {
        ServerLevel level = (ServerLevel) from.level();
        Vec3 at = from.position().add(0, 1.4, 0);
        ItemEntity item = new ItemEntity(level, at.x, at.y, at.z, stack);
        Vec3 d = p.position().subtract(at);
        // Horizontal speed scales with distance and the lift is fixed, as in Encounter.toss.
        item.setDeltaMovement(d.x * 0.11, 0.28, d.z * 0.11);
        // Half a second before anyone can pick it up.
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
    }

    // ---- gift drop-ins ------------------------------------------------------

    private static final String[] HANDOVER = {
        "Brought you something. Don't make it weird.",
        "Here. A little something from Olympus.",
        "Found this lying around on Olympus. It's yours now. Don't ask.",
    };
    private static final String[] FAREWELL = {
        "Right, I'm off. Places to be, mortals to confuse.",
        "Don't tell the others I came by. Bye!",
        "Olympus calls. Well, it yells. Bye!",
    };

    /**
     * A gift drop-in from {@code god}, or with null from a random living god other than the
     * player's own. Returns false if nobody could come or land.
     */
    public static boolean forceVisit(ServerPlayer p, @Nullable God god) {
        God g = god != null ? god : visitor(p, Powers.data(p));
        if (g == null) return false;
        // The dead don't make house calls, not even when asked by name.
        if (!WorldState.get(p.server).isAlive(g)) return false;
        return startScripted(p, g, gift(p, g));
    }

    /**
     * Greeting at 18, the gift at 70, some banter at 130, goodbye at 190; over at 215. The lines
     * and the gift are chosen up front.
     */
    private static Script gift(ServerPlayer p, God god) {
        GodData d = Powers.data(p);
        RandomSource r = p.getRandom();
        Lines.Line hello = Lines.quip(god, p, d);
        Lines.Line chat = Lines.banter(god, p, d);
        String handover = HANDOVER[r.nextInt(HANDOVER.length)];
        String bye = FAREWELL[r.nextInt(FAREWELL.length)];
        // One or two of the god's offering rolls.
        List<ItemStack> gifts = Offerings.roll(god, 1 + r.nextInt(2), r);
        return (v, age) -> {
            switch (age) {
                case 18 -> v.say(hello.text(), hello.expression(), hello.gesture());
                case 70 -> {
                    v.say(handover, Expression.HAPPY, Gesture.NONE);
                    for (ItemStack s : gifts) toss(v.player, v.entity, s);
                }
                case 130 -> v.say(chat.text(), chat.expression(), chat.gesture());
                case 190 -> v.say(bye, Expression.HAPPY, Gesture.WAVE);
                default -> {}
            }
            return age >= 215;
        };
    }

    /**
     * Per god, per tick: once a second, starts a due performance review or schedules and starts
     * the next gift drop-in, about every {@code Config.visitMinutes()} minutes.
     */
    public static void tick(ServerPlayer p, GodData d) {
        // Once a second, offset from wrath (3) and encounters (13).
        if (p.tickCount % 20 != 7 || !d.isGod() || !Config.visitsEnabled()) return;
        if (!canVisit(p)) return;
        long now = p.level().getGameTime();
        long gap = 20L * 60 * Config.visitMinutes();
        if (Review.due(p, d, now)) {
            // The review took this slot; the next drop-in keeps at least two minutes away.
            if (Review.start(p)) {
                d.vars.putLong("visit_next", Math.max(d.vars.getLong("visit_next"), now + 2400L));
                return;
            }
        }
        long next = d.vars.getLong("visit_next");
        // Zero means never scheduled, and more than an hour ahead is not trusted: the first
        // drop-in then comes after half an average gap.
        if (next == 0L || next > now + Math.max(72000L, gap * 2)) {
            d.vars.putLong("visit_next", now + gap / 2);
            return;
        }
        if (now < next) return;
        God g = visitor(p, d);
        boolean ok = g != null && startScripted(p, g, gift(p, g));
        // Between 0.75 and 1.25 gaps from now; a failed drop-in retries in 30 seconds.
        d.vars.putLong("visit_next", ok ? now + gap * 3 / 4 + p.getRandom().nextInt((int) Math.max(1, gap / 2))
                : now + 600L);
    }

    /** A random living god other than the player's own, or null. */
    @Nullable
    private static God visitor(ServerPlayer p, GodData d) {
        WorldState state = WorldState.get(p.server);
        List<God> pool = new ArrayList<>();
        for (God c : God.values()) if (c != d.god && state.isAlive(c)) pool.add(c);
        return pool.isEmpty() ? null : pool.get(p.getRandom().nextInt(pool.size()));
    }

    /**
     * Nobody drops in on Olympus or the Underworld, or on a player who is in a cutscene,
     * sleeping, spectating, dead or already visited.
     */
    private static boolean canVisit(ServerPlayer p) {
        var dim = p.level().dimension();
        if (dim == ModDimensions.OLYMPUS || dim == ModDimensions.UNDERWORLD) return false;
        return !CutsceneDirector.isInCutscene(p) && !p.isSleeping() && !p.isSpectator()
                && p.isAlive() && !visiting(p);
    }
}
