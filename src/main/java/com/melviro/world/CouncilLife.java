/*
 * Runs short scripted conversations among council gods in Olympus while a player stands near the
 * hall, and also records how long each online player has stood still. Each call to tick samples
 * stillness every 20 server ticks, starts a scene through start when none is playing, and
 * otherwise advances the current one through playNext until stop releases the actors. Only one
 * scene plays at a time; its state sits in static fields that start fills and stop resets. start
 * picks a random eligible scene, skipping recently played ones and, while no god is dead, those
 * that mention a dead god; clear wipes all of this state.
 */
package com.melviro.world;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.God;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Gossip scenes for the Council in Olympus: two or three free gods
 * chatting among themselves while a visitor is near the hall.
 *
 * Scenes live as data in {@link #SCENES}: each is a cast (god slots)
 * plus a line sequence. Each line is delivered with a speech bubble,
 * an expression, a gesture and the god's voice. Speakers look at the
 * other actor, listeners look at the speaker; "aside" lines turn
 * everyone towards the visitor. Scenes using {DEAD} are only chosen
 * while at least one god is dead.
 *
 * Scripted gods, couriers, dozing gods, statues and gods already in a
 * scene are never cast. A scene stops as soon as a cutscene, trial or
 * meeting starts, or an actor is lost.
 */
public final class CouncilLife {
    /**
     * Not instantiable: every member is static, so all state is shared server-wide.
     */
    private CouncilLife() {}

    // ---- Stillness ---------------------------------------------------
    // Sampled every 20 ticks: a player counts as moved if position changed
    // by more than 0.05 blocks or rotation by more than 1 degree.
    private static final Map<UUID, double[]> LAST = new HashMap<>();
    /**
     * Values grow in steps of 20 because trackStillness only runs every 20 ticks, so a stillness
     * count is always a multiple of 20.
     */
    private static final Map<UUID, Integer> STILL = new HashMap<>();

    /** Ticks since this player last moved (position or rotation). */
    public static int stillTicks(Player p) {
        // A player who has never been sampled reads as 0, the same as one who just moved.
        return STILL.getOrDefault(p.getUUID(), 0);
    }

    /**
     * Compares each player's current position and rotation with the previous sample and either
     * resets the count or adds 20. Example: a drift of 0.03 blocks and a 0.5 degree turn are both
     * under the limits, so 40 becomes 60.
     */
    private static void trackStillness(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            double[] now = {p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot()};
            double[] was = LAST.put(p.getUUID(), now);
            // A first sample counts as movement; because moved is already true, the loop below
            // never reads the null array.
            boolean moved = was == null;
            for (int i = 0; !moved && i < now.length; i++) {
                // Indices 0 to 2 hold coordinates, with a 0.05 block limit; indices 3 and 4 hold
                // yaw and pitch, with a 1 degree limit.
                if (Math.abs(now[i] - was[i]) > (i < 3 ? 0.05 : 1.0)) moved = true;
            }
            // The increment is 20 because this runs once per 20 server ticks, so the stored value
            // is in ticks.
            STILL.put(p.getUUID(), moved ? 0 : STILL.getOrDefault(p.getUUID(), 0) + 20);
        }
    }

    // ---- The scripts -------------------------------------------------

    private record Line(int who, String text, Expression face, Gesture move, int lookAt) {}

    // Codes for Line.lookAt: ADDRESS = spoken to the other actor;
    // ASIDE = everyone faces the visitor.
    private static final int ADDRESS = -1, ASIDE = -2;

    /**
     * A mutable script built once during class initialisation by chaining say and aside calls.
     */
    private static final class Scene {
        // cast[i] is the god for actor slot i. null = any free councillor.
        final God[] cast;
        /**
         * List order is playback order; the step field indexes into it.
         */
        final List<Line> lines = new ArrayList<>();

        /**
         * The varargs array is kept as given; its length is the number of actor slots, and
         * Line.who indexes both it and the actors array.
         */
        Scene(God... cast) { this.cast = cast; }

        /**
         * Returns this so a whole script can be written as one chained expression.
         */
        Scene say(int who, String text, Expression face, Gesture move) {
            lines.add(new Line(who, text, face, move, ADDRESS));
            return this;
        }

        /** Aside: everyone faces the visitor. */
        Scene aside(int who, String text, Expression face, Gesture move) {
            lines.add(new Line(who, text, face, move, ASIDE));
            return this;
        }

        /**
         * Scans every line for the placeholder; start uses the result to skip scenes while no god
         * is dead.
         */
        boolean needsDead() {
            for (Line l : lines) if (l.text.contains("{DEAD}")) return true;
            return false;
        }
    }

    // All scripted scenes; {DEAD} is replaced by a dead god's name.
    private static final List<Scene> SCENES = new ArrayList<>();

    /**
     * Every scene built through this helper joins SCENES in declaration order and becomes a
     * candidate in start.
     */
    private static Scene scene(God... cast) {
        Scene s = new Scene(cast);
        SCENES.add(s);
        return s;
    }

    /** The scene now playing, or null. */
    @Nullable
    private static Scene playing;

    /**
     * Parallel to playing.cast: actors[i] is the entity filling slot i, so a line's who picks its
     * speaker here.
     */
    private static GodEntity[] actors = new GodEntity[0];
    private static long[] talkEnd = new long[0]; // per actor: tick when the talking pose ends
    /**
     * Display name substituted for {DEAD}, chosen once per scene in start so every line of a scene
     * names the same god.
     */
    private static String dead = "";
    /**
     * The visitor chosen in start; playNext only turns gods towards them while they are alive and
     * still in Olympus.
     */
    @Nullable private static ServerPlayer audience;
    /**
     * Index of the next line to deliver; playNext stops the scene once it reaches the line count.
     */
    private static int step;
    /**
     * Game time at which playNext delivers the next line.
     */
    private static long nextAt;
    /**
     * Game time before which no new scene starts; set after a scene ends or when no scene could be
     * cast.
     */
    private static long cooldownUntil;
    /**
     * Scenes played most recently, oldest first; start skips any scene listed here.
     */
    private static final Deque<Scene> RECENT = new ArrayDeque<>();

    static {
        // In every script below each who is lower than the cast size, since playNext reads
        // actors[line.who] without a bounds check.
        scene(God.HADES, God.HERMES)
            .say(0, "Has anyone fed the dog?", Expression.SUSPICIOUS, Gesture.NONE)
            .say(1, "Which head?", Expression.SMUG, Gesture.SHRUG)
            .say(0, "ALL of them. It's ONE dog.", Expression.ANGRY, Gesture.POINT)
            .say(1, "Three bones, then. Got it.", Expression.LAUGH, Gesture.NOD);

        scene(God.HERA, God.ZEUS)
            .say(0, "Where were you this morning?", Expression.SUSPICIOUS, Gesture.ARMS_CROSSED)
            .say(1, "Grazing. I mean- working! Very important working.", Expression.AWKWARD, Gesture.SWEAT)
            .say(0, "...Mm-hm.", Expression.SUSPICIOUS, Gesture.NONE);

        // The second slot takes any other free councillor; Athena is removed from the pool first,
        // so she cannot fill both slots.
        scene(God.ATHENA, null)
            .say(0, "Reminder: performance reviews are due.", Expression.DETERMINED, Gesture.READ_SCROLL)
            .say(1, "AGAIN? Didn't we just have one?", Expression.SHOCKED, Gesture.GASP)
            .say(0, "Quarterly. It's in the name.", Expression.SMUG, Gesture.NONE);

        scene(God.ZEUS, God.HERMES)
            .say(0, "Any heroes to judge today?", Expression.BORED, Gesture.NONE)
            .say(1, "One says he's faster than me. FASTER. THAN. ME.", Expression.ANGRY, Gesture.POINT)
            .say(0, "...Put him on the list. The new one can judge him.", Expression.SMUG, Gesture.NOD);

        scene(God.APOLLO, God.ARTEMIS)
            .say(0, "Sister! Want to hear my new song?", Expression.HAPPY, Gesture.SING)
            .say(1, "No.", Expression.BORED, Gesture.ARMS_CROSSED)
            .say(0, "It's about you!", Expression.LAUGH, Gesture.SING)
            .say(1, "...Still no.", Expression.BORED, Gesture.FACEPALM);

        scene(God.ARES, God.ATHENA)
            .say(0, "Athena! Arm wrestle. Right now.", Expression.DETERMINED, Gesture.FLEX)
            .say(1, "I've already calculated the outcome.", Expression.SMUG, Gesture.THINK)
            .say(0, "And?", Expression.SUSPICIOUS, Gesture.NONE)
            .say(1, "You lose. In four seconds.", Expression.SMUG, Gesture.NONE)
            .say(0, "...Best of three?", Expression.SAD, Gesture.SHRUG);

        scene(God.HERMES, God.ZEUS)
            .say(0, "Mail for you, boss!", Expression.LAUGH, Gesture.WAVE)
            .say(1, "Hm.", Expression.NEUTRAL, Gesture.READ_SCROLL)
            .say(1, "It's from Hera. It just says... 'I KNOW.'", Expression.WORRIED, Gesture.SWEAT)
            .say(0, "Want me to send a reply?", Expression.SMUG, Gesture.NONE)
            .say(1, "NO.", Expression.PANIC, Gesture.HEAD_SHAKE);

        scene(God.DIONYSUS, God.HESTIA)
            .say(0, "Hestia! Wine?", Expression.LAUGH, Gesture.EAT)
            .say(1, "Oh, no thank you, dear. I have soup.", Expression.HAPPY, Gesture.WAVE)
            .say(0, "...Soup wine?", Expression.SUSPICIOUS, Gesture.THINK)
            .say(1, "No.", Expression.NEUTRAL, Gesture.HEAD_SHAKE);

        scene(God.APHRODITE, God.HEPHAESTUS)
            .say(0, "Darling, did you fix the squeaky throne?", Expression.SMUG, Gesture.HAIR_FLIP)
            .say(1, "Which one?", Expression.NEUTRAL, Gesture.TINKER)
            .say(0, "All of them.", Expression.HAPPY, Gesture.NONE)
            .say(1, "*sigh*", Expression.BORED, Gesture.FACEPALM);

        scene(God.POSEIDON, God.HERA)
            .say(0, "Hera! Lovely day for a swim!", Expression.LAUGH, Gesture.WAVE)
            .say(1, "We live above the clouds, Poseidon.", Expression.BORED, Gesture.ARMS_CROSSED)
            .say(0, "Lovely clouds for a swim!", Expression.HAPPY, Gesture.SHRUG);

        scene(God.DEMETER, God.ATHENA)
            .say(0, "Athena, dear, you look pale. Have you eaten?", Expression.WORRIED, Gesture.NONE)
            .say(1, "I subsist on pure wisdom.", Expression.DETERMINED, Gesture.READ_SCROLL)
            .say(0, "Wisdom isn't a vegetable.", Expression.ANGRY, Gesture.POINT);

        scene(God.ZEUS, God.HERMES)
            .say(0, "ORDER! ORDER IN THE HALL!", Expression.FURIOUS, Gesture.SLAM)
            .say(1, "...Nobody was talking, boss.", Expression.AWKWARD, Gesture.SHRUG)
            .say(0, "Well. Keep it that way.", Expression.SMUG, Gesture.ARMS_CROSSED);

        scene(God.HADES, God.ZEUS)
            .say(0, "Can I go home yet?", Expression.BORED, Gesture.NONE)
            .say(1, "No.", Expression.ANGRY, Gesture.NONE)
            .say(0, "...How about now?", Expression.BORED, Gesture.DRUM_FINGERS)
            .say(1, "NO.", Expression.FURIOUS, Gesture.SLAM);

        scene(God.HERMES, God.DIONYSUS)
            .say(0, "Did you drink the wine I was supposed to deliver?", Expression.SUSPICIOUS, Gesture.POINT)
            .say(1, "*hic* ...Define 'drink'.", Expression.AWKWARD, Gesture.HICCUP);

        scene(God.APOLLO, God.HEPHAESTUS)
            .say(0, "Hephaestus! Could you make me a golden lyre?", Expression.HAPPY, Gesture.SING)
            .say(1, "You have eleven golden lyres.", Expression.BORED, Gesture.TINKER)
            .say(0, "Twelve is a rounder number.", Expression.SMUG, Gesture.HAIR_FLIP)
            .say(1, "It really isn't.", Expression.BORED, Gesture.HEAD_SHAKE);

        scene(God.DEMETER, God.ARTEMIS)
            .say(0, "Artemis, your deer ate my wheat again.", Expression.ANGRY, Gesture.POINT)
            .say(1, "Then stop growing such delicious wheat.", Expression.SMUG, Gesture.SHRUG);

        scene(God.ARES, God.HESTIA)
            .say(0, "Hestia! Let's start a war!", Expression.LAUGH, Gesture.FLEX)
            .say(1, "Let's start a nice cosy fire instead.", Expression.HAPPY, Gesture.WAVE)
            .say(0, "...Can it be a WAR fire?", Expression.SUSPICIOUS, Gesture.THINK)
            .say(1, "No, dear.", Expression.HAPPY, Gesture.HEAD_SHAKE);

        // The only three-slot scene; it is a candidate only when at least three gods are free.
        scene(God.APHRODITE, God.ARES, God.HEPHAESTUS) // trio
            .say(0, "Ares, darling, flex for me.", Expression.SMUG, Gesture.HAIR_FLIP)
            .say(1, "LIKE THIS?", Expression.LAUGH, Gesture.FLEX)
            .say(2, "I'm RIGHT HERE.", Expression.ANGRY, Gesture.SLAM)
            .say(0, "...Hi, honey!", Expression.AWKWARD, Gesture.WAVE);

        scene(God.HERA, God.ATHENA)
            .say(0, "Athena, what are you reading?", Expression.SUSPICIOUS, Gesture.NONE)
            .say(1, "The new god's file. Checking whether they've read the codex.", Expression.DETERMINED, Gesture.READ_SCROLL)
            .say(0, "And?", Expression.NEUTRAL, Gesture.NONE)
            .say(1, "They have not.", Expression.SAD, Gesture.FACEPALM);

        scene(God.POSEIDON, God.DEMETER)
            .say(0, "Demeter! I've invented a new horse!", Expression.LAUGH, Gesture.CHEER)
            .say(1, "Poseidon, that's a fish.", Expression.BORED, Gesture.ARMS_CROSSED)
            .say(0, "A SEA horse!", Expression.LAUGH, Gesture.POINT)
            .say(1, "...It's still a fish.", Expression.BORED, Gesture.FACEPALM);

        scene(God.HERA, God.ZEUS)
            .say(0, "Where were you last night?", Expression.SUSPICIOUS, Gesture.ARMS_CROSSED)
            .say(1, "...Being king?", Expression.AWKWARD, Gesture.SWEAT)
            .say(0, "Mm-hm.", Expression.SUSPICIOUS, Gesture.DRUM_FINGERS);

        scene(God.ARTEMIS, God.APOLLO)
            .say(0, "Brother, your hair is blinding the owls.", Expression.BORED, Gesture.POINT)
            .say(1, "Good. They should see it.", Expression.SMUG, Gesture.HAIR_FLIP);

        scene(God.HERMES, God.ARES)
            .say(0, "Race you to the gate!", Expression.LAUGH, Gesture.FOOT_TAP)
            .say(1, "You ALWAYS win!", Expression.ANGRY, Gesture.SLAM)
            .say(0, "That's what makes it fun!", Expression.LAUGH, Gesture.LAUGH);

        scene(God.HESTIA, God.HADES)
            .say(0, "Hades, dear, come and warm yourself by the fire!", Expression.HAPPY, Gesture.WAVE)
            .say(1, "I live in a fire. It's called the Underworld.", Expression.BORED, Gesture.ARMS_CROSSED)
            .say(0, "So you'll feel right at home!", Expression.HAPPY, Gesture.NOD)
            .say(1, "...That's not how that works.", Expression.BORED, Gesture.FACEPALM);

        scene(God.DEMETER, God.HADES)
            .say(0, "Where is my daughter, Hades?", Expression.ANGRY, Gesture.POINT)
            .say(1, "Home. Sulking. Just like her mother.", Expression.SMUG, Gesture.SHRUG)
            .say(0, "EXCUSE ME?", Expression.FURIOUS, Gesture.SLAM);

        scene(God.POSEIDON, God.ZEUS)
            .say(0, "Brother! Remember when we drew lots for the realms?", Expression.LAUGH, Gesture.WAVE)
            .say(1, "Yes.", Expression.NEUTRAL, Gesture.NONE)
            .say(0, "Rematch?", Expression.SMUG, Gesture.NONE)
            .say(1, "No.", Expression.BORED, Gesture.HEAD_SHAKE);

        // Asides turn both speaker and listener towards the visitor when one is present; otherwise
        // the speaker faces the other actor.
        scene(God.ATHENA, God.APOLLO) // aside, about the player
            .aside(0, "Don't look now, but the new one is watching us.", Expression.WORRIED, Gesture.NONE)
            .aside(1, "Act natural!", Expression.PANIC, Gesture.SWEAT)
            .aside(0, "...This IS natural.", Expression.AWKWARD, Gesture.SHRUG);

        scene(God.APHRODITE, God.HERA)
            .say(0, "Hera, darling, have you tried smiling?", Expression.HAPPY, Gesture.HAIR_FLIP)
            .say(1, "Once. I didn't care for it.", Expression.BORED, Gesture.NONE);

        scene(God.HERMES, God.HEPHAESTUS)
            .say(0, "My sandal wings are squeaking again.", Expression.SAD, Gesture.FOOT_TAP)
            .say(1, "Stop running into pillars.", Expression.BORED, Gesture.TINKER)
            .say(0, "That was ONE time!", Expression.ANGRY, Gesture.POINT);

        scene(God.DIONYSUS, God.ZEUS)
            .say(0, "Zeus! Party at my place tonight!", Expression.LAUGH, Gesture.CHEER)
            .say(1, "Absolutely not.", Expression.ANGRY, Gesture.ARMS_CROSSED)
            .say(0, "...There'll be ambrosia.", Expression.SMUG, Gesture.EAT)
            .say(1, "...What time?", Expression.SUSPICIOUS, Gesture.BEARD_STROKE);

        // Scenes with wildcard slots, filled by any free councillor.
        scene(null, null)
            .say(0, "Still weird without {DEAD} around.", Expression.SAD, Gesture.NONE)
            .say(1, "I keep setting a place at the table.", Expression.SAD, Gesture.SHRUG)
            .say(0, "...Maybe stop doing that.", Expression.AWKWARD, Gesture.NONE);

        // Both wildcard slots draw distinct gods, because each pick is removed from the pool.
        scene(null, null)
            .aside(0, "The new {DEAD} is doing all right, don't you think?", Expression.HAPPY, Gesture.NONE)
            .aside(1, "Low bar.", Expression.BORED, Gesture.NONE);

        // The wildcard is drawn after Hades leaves the pool, so Hades never fills both slots.
        scene(null, God.HADES)
            .say(0, "Hades... is {DEAD} doing okay down there?", Expression.WORRIED, Gesture.NONE)
            .say(1, "They filed a complaint about the service.", Expression.BORED, Gesture.READ_SCROLL)
            .say(0, "...So, fine then.", Expression.AWKWARD, Gesture.SHRUG);
    }

    // ---- Engine ------------------------------------------------------

    public static void tick(MinecraftServer server) {
        // Stillness is sampled even when Olympus is not loaded, because this runs before the level
        // lookup.
        if (server.getTickCount() % 20 == 0) trackStillness(server);
        ServerLevel olympus = server.getLevel(ModDimensions.OLYMPUS);
        // Without an Olympus level there is no scene to run or start.
        if (olympus == null) return;
        // Scene timing uses the level's game time, while the sampling cadence uses the server tick
        // count.
        long now = olympus.getGameTime();
        // Every 100 ticks Council.populate is called, but only while no cutscene is busy and a
        // visitor stands near the hall.
        if (server.getTickCount() % 100 == 0
                && !CutsceneDirector.busy()
                && findAudience(olympus) != null) {
            Council.populate(olympus);
        }

        // While a scene plays, the starting logic below is skipped entirely.
        if (playing != null) {
            // Something more important started or an actor was lost: end the scene.
            if (CutsceneDirector.busy() || HeroTrial.busy() || CouncilMeeting.busy() || !actorsReady()) {
                // stop also sets the cooldown, so no new scene can begin right after the
                // interruption.
                stop(now);
                return;
            }
            // Close each actor's talking pose once their line has been spoken.
            for (int i = 0; i < actors.length; i++) {
                // A talkEnd of 0 means no talking pose is pending for that slot.
                if (talkEnd[i] != 0 && now >= talkEnd[i]) {
                    actors[i].setTalking(false);
                    talkEnd[i] = 0;
                }
            }
            // One line at most per tick; the return keeps a second scene from starting on the same
            // tick.
            if (now >= nextAt) playNext(olympus, now);
            return;
        }

        // A new scene is attempted only once every 20 server ticks.
        if (server.getTickCount() % 20 != 0) return;
        if (now < cooldownUntil) return;
        if (CutsceneDirector.busy() || HeroTrial.busy() || CouncilMeeting.busy()) return;
        ServerPlayer viewer = findAudience(olympus);
        if (viewer == null) return;
        // Found again here because the 100-tick check above only decides whether Council.populate
        // runs.
        start(olympus, viewer, now);
    }

    /** World shutdown: drop scene state so a new level doesn't inherit
     *  entities from the old one. */
    public static void clear() {
        // talkEnd is left as is; with playing null it is never read, and start reallocates it.
        playing = null;
        actors = new GodEntity[0];
        RECENT.clear();
        cooldownUntil = 0;
        LAST.clear();
        STILL.clear();
    }

    /**
     * Returns the first qualifying player in the level's order, so with several visitors only one
     * becomes the audience.
     */
    @Nullable
    private static ServerPlayer findAudience(ServerLevel olympus) {
        // Spectators and players inside a cutscene never count. Distance is measured horizontally
        // from x = 0, z = 0: a player at x = 30, z = 30 gives 1800, above 1600, and is ignored.
        for (ServerPlayer p : olympus.players()) {
            if (p.isSpectator() || CutsceneDirector.isInCutscene(p)) continue;
            // Within 40 blocks of the hall centre and near its height
            if (p.getX() * p.getX() + p.getZ() * p.getZ() < 40.0 * 40.0
                    && Math.abs(p.getY() - OlympusLayout.FLOOR_Y) < 20) return p;
        }
        return null;
    }

    /**
     * Eligibility for casting: alive and not flagged as scripted, courier, already in a scene,
     * dozing or a statue.
     */
    private static boolean available(@Nullable GodEntity e) {
        return e != null && e.isAlive() && !e.scripted && !e.courier && !e.inScene
                && !e.isDozing() && !e.isStatue();
    }

    /**
     * Weaker than available: inScene is not checked because the actors set it themselves, and
     * dozing or statue gods do not break a running scene.
     */
    private static boolean actorsReady() {
        for (GodEntity e : actors) {
            if (e == null || !e.isAlive() || e.scripted) return false;
        }
        return true;
    }

    /**
     * Chooses a scene, fills its slots with entities and claims them; when nothing can be cast it
     * only sets a 400-tick cooldown.
     */
    private static void start(ServerLevel olympus, ServerPlayer viewer, long now) {
        // Only gods present in this map can be cast, because entities are looked up here by God.
        Map<God, GodEntity> council = Council.find(olympus);
        WorldState state = WorldState.get(olympus.getServer());
        List<God> deadGods = new ArrayList<>();
        // Dead gods come from the world state, not from the entities, so a god counts as dead even
        // with no entity loaded.
        for (God g : God.values()) if (!state.isAlive(g)) deadGods.add(g);
        List<God> free = new ArrayList<>();
        for (var e : council.entrySet()) {
            if (available(e.getValue())) free.add(e.getKey());
        }
        RandomSource r = olympus.random;
        List<Scene> options = new ArrayList<>();
        for (Scene s : SCENES) {
            if (RECENT.contains(s)) continue;
            // Scenes that mention {DEAD} are skipped while every god is alive, so the placeholder
            // is never filled with an empty name.
            if (s.needsDead() && deadGods.isEmpty()) continue;
            // Named gods must all be free, and enough free gods must remain
            // for the wildcard slots.
            int wildcards = 0;
            boolean ok = true;
            for (God g : s.cast) {
                if (g == null) wildcards++;
                else if (!free.contains(g)) ok = false;
            }
            // The size check guarantees a free god for every slot. Example: the Hades scene with a
            // wildcard and only Hades free fails 1 >= 2; with Hades and Zeus free it passes, and
            // Zeus fills the wildcard.
            if (ok && free.size() >= s.cast.length && wildcards <= free.size()) options.add(s);
        }
        // 400 ticks is 20 seconds at the normal 20 ticks per second before the next try.
        if (options.isEmpty()) { cooldownUntil = now + 400; return; }
        // Uniform choice among eligible scenes, using the level's random source.
        Scene s = options.get(r.nextInt(options.size()));
        // Resolve the cast: named slots take their god, wildcard slots take
        // distinct random gods from the remaining free ones.
        List<God> pool = new ArrayList<>(free);
        // Named gods leave the pool first, so a wildcard never duplicates a named slot.
        for (God g : s.cast) if (g != null) pool.remove(g);
        GodEntity[] cast = new GodEntity[s.cast.length];
        for (int i = 0; i < cast.length; i++) {
            God g = s.cast[i];
            if (g == null) {
                // Leaves without claiming anyone if the pool runs dry; no state has been changed
                // yet.
                if (pool.isEmpty()) { cooldownUntil = now + 400; return; }
                g = pool.remove(r.nextInt(pool.size()));
            }
            // Every cast god is in free, whose members all come from this map with non-null
            // entities, so the entry is present.
            cast[i] = council.get(g);
        }

        // With several dead gods one is picked at random for this scene.
        dead = deadGods.isEmpty() ? "" : deadGods.get(r.nextInt(deadGods.size())).displayName;
        playing = s;
        actors = cast;
        talkEnd = new long[cast.length];
        audience = viewer;
        step = 0;
        // Set to now so the first line is delivered on the next tick through the playing branch.
        nextAt = now;
        // Marking the actors keeps available from offering them to another scene until stop clears
        // the flag.
        for (GodEntity e : cast) e.inScene = true; // claim them for this scene
        // The history holds at most min(8, SCENES.size() / 2); with the 33 scenes above that is 8,
        // so the last 8 played scenes cannot repeat.
        RECENT.addLast(s);
        while (RECENT.size() > Math.min(8, SCENES.size() / 2)) RECENT.removeFirst();
    }

    /**
     * Delivers one line: aims gazes, shows the bubble, expression and gesture, plays the voice and
     * schedules the next beat.
     */
    private static void playNext(ServerLevel olympus, long now) {
        Scene s = playing;
        if (s == null) return;
        // Past the last line the scene ends, one beat after the final line was spoken.
        if (step >= s.lines.size()) { stop(now); return; }
        Line line = s.lines.get(step++);
        // Placeholder substitution happens before the length is measured, so a long dead god's
        // name lengthens the beat.
        GodEntity speaker = actors[line.who];
        String text = line.text.replace("{DEAD}", dead);
        // The audience only counts while alive and in this level; otherwise asides fall back to
        // ordinary addressing.
        Entity visitor = (audience != null && audience.isAlive()
                && audience.level() == olympus) ? audience : null;
        // Asides are spoken to the visitor; other lines to the other actor.
        Entity addressee = (visitor != null && line.lookAt == ASIDE) ? visitor
                : actors[line.who == 0 ? 1 : 0];
        // Slot 0 speaks to slot 1 and every other slot speaks to slot 0, so in the trio slot 2
        // addresses slot 0.
        speaker.setLookTarget(addressee);
        // Every actor except the speaker is a listener; for two actors that is the other one.
        for (GodEntity e : actors) if (e != speaker) {
            // listeners face the visitor during asides, otherwise the speaker
            e.setLookTarget(line.lookAt == ASIDE && visitor != null ? visitor : speaker);
        }
        // Beat length grows with the line length.
        int gap = 26 + text.length();
        // Example: "No." has length 3, giving a gap of 29, a 49-tick bubble, a 39-tick expression
        // and a 30-tick gesture, since the gesture lasts at least 30.
        speaker.sayBubble(text, gap + 20);
        speaker.flashExpression(line.face, gap + 10);
        // Lines scripted with no gesture still show the generic talking gesture.
        speaker.playGesture(line.move == Gesture.NONE ? Gesture.TALK : line.move, Math.max(30, gap));
        // The same example ends the pose at now + 8: 3 / 1.6 truncates to 1, plus 4 is 5, raised
        // to the minimum of 8, well before the next beat at now + 29.
        speaker.setTalking(true);
        // End the talking pose once the line has been spoken, before the next beat.
        talkEnd[line.who] = now + Math.max(8L, (long) (text.length() / 1.6F) + 4);
        // An entity without a god plays no voice, but the rest of the line still shows.
        God g = speaker.god();
        if (g != null) olympus.playSound(null, speaker.getX(), speaker.getY(), speaker.getZ(),
                g.voice.sound, SoundSource.NEUTRAL, 0.5f, g.voicePitch);
        // The next line is scheduled relative to when this one started, not when its pose ended.
        nextAt = now + gap;
    }

    /**
     * Releases every actor from the scene, but resets poses and gazes only on entities that are
     * alive and not scripted.
     */
    private static void stop(long now) {
        for (GodEntity e : actors) {
            if (e == null) continue;
            e.inScene = false;
            if (!e.scripted && e.isAlive()) {
                e.setTalking(false);
                e.setLookTarget(null);
            }
        }
        playing = null;
        actors = new GodEntity[0];
        audience = null;
        // The pause is 600 plus 0 to 699 ticks, from a fresh random source rather than the
        // level's.
        cooldownUntil = now + 600 + RandomSource.create().nextInt(700); // 30-65s
    }
}
