package com.melviro.encounter;

import com.melviro.Config;
import com.melviro.MelviRo;
import com.melviro.cutscene.CutsceneDirector;
import com.melviro.cutscene.Visits;
import com.melviro.entity.CharacterEntity;
import com.melviro.god.Awards;
import com.melviro.god.GodData;
import com.melviro.power.Powers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The greek cycle: twelve short encounters drawn from myth.
 *
 * <p>They fire only in the overworld, outdoors, when the god is healthy, alone
 * and not busy with a cutscene or a visit, spaced out by the configured number
 * of minutes. If the moment is wrong they are retried shortly, not queued.
 */
public final class Encounters {
    private Encounters() {}

    public static final List<String> IDS = List.of(
        "icarus", "narcissus", "midas", "pandora", "orpheus", "prometheus",
        "diogenes", "medusa", "sirens", "trojan_horse", "achilles", "cyclops");

    static final Map<UUID, Encounter> ACTIVE = new HashMap<>();
    static final Map<UUID, Encounter> BY_ACTOR = new HashMap<>();

    @Nullable
    private static Encounter create(String id, ServerPlayer p, int met) {
        return switch (id) {
            case "icarus" -> new Icarus(p, met);
            case "narcissus" -> new Narcissus(p, met);
            case "midas" -> new Midas(p, met);
            case "pandora" -> new Pandora(p, met);
            case "orpheus" -> new Orpheus(p, met);
            case "prometheus" -> new Prometheus(p, met);
            case "diogenes" -> new Diogenes(p, met);
            case "medusa" -> new Medusa(p, met);
            case "sirens" -> new Sirens(p, met);
            case "trojan_horse" -> new TrojanHorse(p, met);
            case "achilles" -> new Achilles(p, met);
            case "cyclops" -> new Cyclops(p, met);
            default -> null;
        };
    }

    /** Checked once a second for each god without an active encounter. Mostly it waits. */
    public static void playerTick(ServerPlayer p, GodData d) {
        // The check passes on one tick in twenty, so once a second per player.
        if (p.tickCount % 20 != 13 || !d.isGod() || !Config.encountersEnabled()
            || ACTIVE.containsKey(p.getUUID())) return;
        long now = p.level().getGameTime();
        long next = d.vars.getLong("myth_next");
        // Zero means never scheduled, so the first encounter waits 6000 ticks (five minutes).
        if (next == 0L) { d.vars.putLong("myth_next", now + 6000L); return; } // grace period before the first one
        if (now < next) return;
        // When the moment is wrong, the check retries in 400 ticks (20 seconds).
        if (!canMeet(p)) { d.vars.putLong("myth_next", now + 400L); return; }
        for (String id : order(p, d))
            if (start(p, id)) return;
        d.vars.putLong("myth_next", now + 1200L); // nothing could start: ask again in a minute
    }

    /** Unseen encounters first, then seen ones, each group shuffled. */
    private static List<String> order(ServerPlayer p, GodData d) {
        List<String> fresh = new ArrayList<>(), seen = new ArrayList<>();
        for (String id : IDS) (d.vars.getInt("myth_" + id) == 0 ? fresh : seen).add(id);
        Collections.shuffle(fresh, new Random(p.getRandom().nextLong()));
        Collections.shuffle(seen, new Random(p.getRandom().nextLong()));
        // The one just seen is left out of this round.
        String last = d.vars.getString("myth_last");
        // The last id is dropped only from the seen group. An unmet id cannot be the last one.
        seen.remove(last);
        fresh.addAll(seen);
        // Orpheus jumps the queue while a reply from Eurydice is pending.
        if (d.vars.getBoolean("eurydice_reply")) {
            fresh.remove("orpheus");
            // Orpheus goes to the front even if it was the one just seen.
            fresh.add(0, "orpheus");
        }
        return fresh;
    }

    private static boolean canMeet(ServerPlayer p) {
        var lv = p.level();
        if (lv.dimension() != Level.OVERWORLD) return false;
        if (CutsceneDirector.isInCutscene(p) || Visits.visiting(p)) return false; // one stage at a time
        if (p.isPassenger() || p.isSleeping() || p.isSpectator() || !p.isAlive() || p.isInWater()) return false;
        if (p.getHealth() < p.getMaxHealth() * 0.5f) return false;
        if (!lv.canSeeSky(p.blockPosition().above())) return false;
        // No living monsters within 16 blocks.
        var hostile = lv.getEntitiesOfClass(Monster.class,
            p.getBoundingBox().inflate(16), LivingEntity::isAlive);
        return hostile.isEmpty();
    }

    /** Run a god through one story. */
    public static boolean start(ServerPlayer p, String id) {
        if (ACTIVE.containsKey(p.getUUID()) || !IDS.contains(id)) return false;
        var d = Powers.data(p);
        int met = d.vars.getInt("myth_" + id);
        var e = create(id, p, met);
        if (e == null) return false;
        boolean ok;
        try { ok = e.setup(); }
        catch (Exception ex) {
            MelviRo.LOGGER.error("Encounter {} failed to set up", id, ex);
            ok = false;
        }
        // Anything setup placed before failing is removed. Counters and the schedule are left
        // untouched, so playerTick tries the next id.
        if (!ok) { e.end(false); return false; }
        ACTIVE.put(p.getUUID(), e);
        // The meeting count rises only after a successful setup, so "met" in the script counts
        // earlier meetings only.
        d.vars.putInt("myth_" + id, met + 1);
        d.vars.putString("myth_last", id);
        long gap = 20L * 60 * Config.encounterMinutes();
        d.vars.putLong("myth_next",
            p.level().getGameTime() + gap * 3 / 4 + p.getRandom().nextInt((int) Math.max(1, gap / 2)));
        Awards.grant(p, "tall_tales");
        boolean all = true;
        // Only the first seven ids, icarus through diogenes, count toward local_legends.
        for (String x : IDS.subList(0, 7)) if (d.vars.getInt("myth_" + x) == 0) all = false;
        if (all) Awards.grant(p, "local_legends");
        return true;
    }

    // ---- the per-tick hooks, called from the mod entry point -------------------

    public static void tickAll(MinecraftServer server) {
        var it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next().getValue();
            var p = e.player;
            // Disconnected, died, changed dimension, wandered off, or ran too long.
            boolean gone = p.hasDisconnected() || !p.isAlive() || p.level() != e.level
                || p.position().distanceToSqr(e.spot) > 100 * 100 || e.age > 20 * 60 * 6; // six minutes: nobody gets stuck
            if (gone || e.ended) {
                // Effects play only if the player is still connected.
                e.end(!p.hasDisconnected());
                it.remove();
                continue;
            }
            try { e.update(); }
            catch (Exception ex) {
                MelviRo.LOGGER.error("Encounter {} crashed; ending it", e.id, ex);
                e.end(false);
            }
            // A script may end itself during tick, and a crash ends it above. Either way it is
            // dropped here.
            if (e.ended) it.remove();
        }
    }

    /** Encounter actors have the role "myth_<id>". */
    public static boolean isMyth(CharacterEntity c) { return c.role().startsWith("myth_"); }

    /** Orphan sweep: an actor no running encounter claims is removed. */
    public static void actorTick(CharacterEntity c) {
        // BY_ACTOR lives only in memory, so actors left over from before a restart are removed
        // too.
        if (!BY_ACTOR.containsKey(c.getUUID())) c.discard();
    }

    public static InteractionResult interact(CharacterEntity c, ServerPlayer p) {
        var e = BY_ACTOR.get(c.getUUID());
        return e == null || e.ended ? InteractionResult.PASS : e.interact(c, p);
    }

    public static void poked(CharacterEntity c, ServerPlayer p) {
        var e = BY_ACTOR.get(c.getUUID());
        if (e != null && !e.ended) e.poked(c, p);
    }

    /** Fed by /choose. Returns an error message if nothing is waiting, else null. */
    @Nullable
    public static String choose(ServerPlayer p, String option) {
        for (var e : ACTIVE.values()) {
            // The choice is closed before choose runs, so a script can send fresh choices from
            // inside it. The first encounter awaiting this player wins.
            if (!e.ended && e.awaitsChoice(p)) { e.closeChoice(p); e.choose(p, option); return null; }
        }
        return "There's nothing to decide right now.";
    }

    public static void onChat(ServerPlayer p, String message) {
        // A snapshot keeps iteration intact if a handler changes ACTIVE.
        for (var e : List.copyOf(ACTIVE.values()))
            if (!e.ended && e.level == p.level() && p.position().distanceToSqr(e.spot) < 40 * 40)
                e.chat(p, message);
    }

    /** See {@link Encounter#interactOther}: true denies the interaction. */
    public static boolean onEntityInteract(ServerPlayer p, Entity target) {
        for (var e : List.copyOf(ACTIVE.values()))
            if (!e.ended && e.cast.contains(target) && !(target instanceof CharacterEntity))
                return e.interactOther(p, target);
        return false;
    }

    public static boolean onBreak(ServerPlayer p, BlockPos pos) {
        for (var e : ACTIVE.values())
            if (!e.ended && e.level == p.level() && e.ownsProp(pos))
                return e.propBroken(p, pos);
        return false;
    }

    /** Ends every encounter without effects and forgets all actors. */
    public static void clear() {
        for (var e : ACTIVE.values()) e.end(false);
        ACTIVE.clear();
        // Remaining actors are no longer claimed, so actorTick discards them.
        BY_ACTOR.clear();
    }

}
