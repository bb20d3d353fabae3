package com.melviro.cutscene;

import com.melviro.Config;
import com.melviro.MelviRo;
import com.melviro.entity.BodyPose;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.network.Net;
import com.melviro.power.Powers;
import com.melviro.world.Council;
import com.melviro.world.ModDimensions;
import com.melviro.world.OlympusLayout;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Runs the trial ceremony in Olympus for one player as a timed list of beats.
 * <p>
 * Lifecycle: {@code start} -> beats tick -> {@code finish} (hands over to
 * {@link TrialScript#afterCutscene}). If the player disconnects, dies or leaves Olympus before
 * promotion, {@code abort} resets the council and, when not promoted, returns the player to the
 * MORTAL stage.
 */
public final class CutsceneDirector {

    @Nullable private static CutsceneDirector active;

    final ServerPlayer player;
    final ServerLevel olympus;
    final WorldState state;
    final List<Beat> beats = new ArrayList<>();
    /** Live council, captured when the script is built; {@link #npc} ignores dead handles. */
    Map<God, GodEntity> council;
    God victim;
    God leader;
    /** Who presides over the trial; like the leader and the victim, left out of background fidgeting. */
    God presider;
    boolean promoted;
    @Nullable TrialScript.DeathStyle deathStyle;
    boolean backgroundLife;        // idle fidgeting of the seated council between cues
    boolean lookAtSpeaker = true;  // the room turns to whoever speaks
    /** Index of the first promotion beat; a skip jumps here. */
    int promotionIndex = -1;
    private int lifeTicker;
    private int index = -1;
    private int beatTick;
    private int waitTicks;
    private boolean built;
    private boolean skipRequested;
    private boolean finished;

    /** One moment of the show: how long it holds, what it does once, what it does each tick. */
    record Beat(int duration, Consumer<CutsceneDirector> start, @Nullable IntConsumer tick) {}

    private CutsceneDirector(ServerPlayer player, ServerLevel olympus) {
        this.player = player;
        this.olympus = olympus;
        this.state = WorldState.get(player.server);
    }

    public static boolean busy() { return active != null; }

    /**
     * Once finished, the player no longer counts as in the cutscene, even before the slot is
     * reused.
     */
    public static boolean isInCutscene(ServerPlayer p) { return active != null && active.player == p && !active.finished; }

    /** Moves the player to the judgment mark in Olympus and starts the ceremony. */
    public static void start(ServerPlayer player) {
        MinecraftServer server = player.server;
        ServerLevel olympus = server.getLevel(ModDimensions.OLYMPUS);
        if (olympus == null) {
            MelviRo.LOGGER.error("Can't start the trial: Olympus dimension missing");
            return;
        }
        // commit the player to the ceremony stage before teleporting
        GodData data = Powers.data(player);
        data.stage = GodData.Stage.CEREMONY;
        data.markDirty();

        // place the player on the judgment mark, facing the hall
        Vec3 j = OlympusLayout.JUDGMENT;
        player.teleportTo(olympus, j.x, j.y, j.z, OlympusLayout.JUDGMENT_YAW, 0f);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0f;

        // A single static slot means only one ceremony runs at a time. A new start replaces the
        // running one.
        active = new CutsceneDirector(player, olympus);

        CompoundTag intro = new CompoundTag();
        intro.putBoolean("active", true);
        intro.putBoolean("skippable", Config.allowSkip());
        Net.send(player, new Net.Cutscene(intro));
    }

    public static void tickAll(MinecraftServer server) {
        if (active != null) active.tick();
    }

    /** Honoured only for the cutscene's own player and only when skipping is allowed in the config;
     * the skip itself happens on the next tick. */
    public static void requestSkip(ServerPlayer p) {
        // Requests from any other player, or while skipping is off, are dropped.
        if (active != null && active.player == p && Config.allowSkip()) active.skipRequested = true;
    }

    public static void stopAll() {
        if (active != null) active.abort();
    }

    /** One server tick: builds the script once the council is ready, holds the player at the judgment
     * mark until promoted, handles a pending skip, runs background fidgeting and advances the beats.
     * {@link #finish} runs when the last beat is done, {@link #abort} when the player is lost. */
    private void tick() {
        // Leaving Olympus only aborts before promotion. After that the player is free to go.
        if (player.hasDisconnected() || !player.isAlive() || (player.level() != olympus && !promoted)) {
            abort();
            return;
        }
        if (!built) {
            // find or spawn the council and build the script once
            council = Council.ensure(olympus);
            if (council == null) {
                // council not ready yet; wait up to 400 ticks before going on without it
                if (++waitTicks > 400) {
                    MelviRo.LOGGER.warn("Olympus hall never loaded; skipping straight to promotion");
                    council = Map.of(); // run the script with an empty council
                } else return;
            }
            for (GodEntity npc : council.values()) {
                npc.scripted = true;
                npc.setLookTarget(player);
            }
            // The script is built only once. The built flag stays set even when the council is
            // empty.
            TrialScript.build(this);
            built = true;
        }

        if (!promoted) { // until promoted, the player is held still at the judgment mark
            Vec3 j = OlympusLayout.JUDGMENT;
            // A squared distance of 0.6 is about 0.77 blocks. Smaller drift is allowed, so the
            // player is not snapped back every tick.
            if (player.position().distanceToSqr(j) > 0.6) player.teleportTo(j.x, j.y, j.z);
            player.setDeltaMovement(Vec3.ZERO);
        }

        // Skip works only while a promotion index exists and has not been reached. Otherwise the
        // request stays pending.
        if (skipRequested && promotionIndex >= 0 && index < promotionIndex) {
            skipRequested = false;
            skipToPromotion();
        }

        // The counter only advances while background life is on, so fidgets come every 35 ticks of
        // active life.
        if (backgroundLife && ++lifeTicker % 35 == 0) fidget();

        // advance the schedule; a beat may end the whole show, so re-check after every start
        for (int guard = 0; guard++ < 64; ) {
            // An index of -1 means nothing has started yet. The size check keeps get() in range.
            if (index < 0 || (index < beats.size() && beatTick >= beats.get(index).duration)) {
                index++;
                beatTick = 0;
                if (index >= beats.size()) {
                    finish();
                    return;
                }
                beats.get(index).start.accept(this);
                // A beat's start may end the show through finish or abort, after which beats must
                // not be touched.
                if (finished) return;
            }
            Beat b = beats.get(index);
            // A zero-length beat never gets its tick callback. Resetting to 0 makes the next pass
            // see 0 >= 0 and advance.
            if (b.duration == 0) {
                beatTick = 0;
                continue;
            }
            // The tick callback sees 0 through duration - 1.
            if (b.tick != null) b.tick.accept(beatTick);
            beatTick++;
            break;
        }
    }

    /** Jump ahead to the promotion beats after a skip request. */
    private void skipToPromotion() {
        clearDialogue();
        // resolve a pending death right away
        TrialScript.fastForwardDeath(this);
        // settle the room into its post-judgment arrangement, then advance to the promotion payoff
        for (Map.Entry<God, GodEntity> e : council.entrySet()) {
            if (e.getKey() == victim) continue;
            GodEntity npc = e.getValue();
            npc.setTalking(false);
            npc.playGesture(Gesture.NONE);
            npc.setExpression(Expression.AWKWARD);
            npc.setLookTarget(player);
        }
        // park on the beat before the promotion, already expired, so the next tick starts the promotion
        index = promotionIndex - 1;
        // Far above any beat duration, so the schedule loop below sees this beat as expired and
        // starts the promotion beat in this same tick. It never runs for long enough to be
        // incremented toward overflow.
        beatTick = (1 << 30) - 1;
    }

    private void finish() {
        finished = true;
        // Clearing the slot first makes busy() false and stops tickAll from driving this instance
        // again.
        active = null;
        for (Map.Entry<God, GodEntity> e : council.entrySet()) {
            // The victim keeps whatever state the show left it in, and dead entities are skipped.
            if (e.getValue().isAlive() && e.getKey() != victim) Council.resetToHome(e.getValue(), e.getKey());
        }
        CompoundTag off = new CompoundTag();
        off.putBoolean("active", false);
        Net.send(player, new Net.Cutscene(off));
        clearDialogue();
        Awards.grant(player, "trial");
        if (promoted) Awards.grant(player, "hired");
        TrialScript.afterCutscene(this);
    }

    private void abort() {
        finished = true;
        active = null;
        // Council is still null if the player is lost before the script was built.
        if (council != null) {
            for (Map.Entry<God, GodEntity> e : council.entrySet()) {
                if (!e.getValue().isAlive()) continue;
                // after promotion the victim's entity is left as it is
                if (e.getKey() == victim && promoted) continue;
                Council.resetToHome(e.getValue(), e.getKey());
            }
        }
        if (!promoted) {
            // back to mortal life, with the mortal timer set 200 ticks short of the summon delay
            GodData data = Powers.data(player);
            data.stage = GodData.Stage.MORTAL;
            // The max keeps the timer non-negative when the delay is under 200. For example, a
            // delay of 6000 gives 5800.
            data.mortalTicks = Math.max(0, Config.summonDelayTicks() - 200);
            data.markDirty();
        }
        // Packets are only sent while the connection is still open.
        if (!player.hasDisconnected()) {
            CompoundTag off = new CompoundTag();
            off.putBoolean("active", false);
            Net.send(player, new Net.Cutscene(off));
            clearDialogue();
        }
    }

    /**
     * The hall's background life: now and then one seated, idle god (not the victim, leader or
     * presider) plays a habit from {@link GodEntity.IdleHabits}, sometimes with a matching mood.
     */
    private void fidget() {
        RandomSource rand = player.getRandom();
        List<Map.Entry<God, GodEntity>> eligible = new ArrayList<>();
        for (Map.Entry<God, GodEntity> e : council.entrySet()) {
            GodEntity npc = e.getValue();
            if (npc.isAlive() && e.getKey() != victim && e.getKey() != leader && e.getKey() != presider
                    && !npc.isTalking() && npc.gesture() == Gesture.NONE
                    && npc.bodyPose() == BodyPose.SIT) {
                eligible.add(e);
            }
        }
        if (eligible.isEmpty() || rand.nextInt(3) == 0) return; // about one time in three nothing happens

        Map.Entry<God, GodEntity> pick = eligible.get(rand.nextInt(eligible.size()));
        Gesture habit = GodEntity.IdleHabits.pick(pick.getKey(), rand);
        // Habits that mean death, running or standing would change the scene, so they are dropped
        // rather than played.
        if (habit == Gesture.NONE || habit.isDeath() || habit == Gesture.RUN || habit == Gesture.STAND_UP) return;
        // The habit lasts 45 to 74 ticks.
        pick.getValue().playGesture(habit, 45 + rand.nextInt(30));
        Expression mood = GodEntity.IdleHabits.mood(pick.getKey(), rand);
        if (mood != null) pick.getValue().flashExpression(mood, 60);
    }

    // ======== beat DSL ========

    void life(boolean on) { act(() -> backgroundLife = on); }

    void lookAtSpeaker(boolean on) { act(() -> lookAtSpeaker = on); }

    @Nullable GodEntity npc(God g) { // dead handles don't count
        GodEntity e = council.get(g);
        return e != null && e.isAlive() ? e : null;
    }

    /** Is the god's entity on stage and alive? */
    boolean present(God g) { return npc(g) != null; }

    /** Present and not the one on trial. */
    boolean available(God g) { return present(g) && g != victim; }

    /** Queue a beat lasting {@code duration} ticks. */
    void add(int duration, Consumer<CutsceneDirector> start) {
        beats.add(new Beat(duration, start, null));
    }

    void add(int duration, Consumer<CutsceneDirector> start, IntConsumer tick) {
        beats.add(new Beat(duration, start, tick));
    }

    /** Instantaneous cue: a zero-length beat. */
    void act(Runnable a) { add(0, ignored -> a.run()); }

    /** A silence: the show pausing so the thing that just happened can land. */
    void waitTicks(int ticks) { add(ticks, ignored -> {}); }

    // ======== show helpers ========

    /** Snap the client camera to the next shot. */
    void cam(Shot s) { add(0, ignored -> Net.send(player, new Net.Camera(s.tag()))); }

    /** A camera cue that needs a live god: the shot is built from the god's entity when the cue fires,
     * and skipped if the god is gone. */
    void camEntity(God whose, Function<Entity, Shot> toShot) {
        add(0, ignored -> {
            GodEntity actor = npc(whose);
            if (actor != null) Net.send(player, new Net.Camera(toShot.apply(actor).tag()));
        });
    }

    /** A timed line of dialogue; the beat lasts as long as the text takes to read. */
    void say(God who, String text, Expression look, @Nullable Gesture speaks) {
        int ticks = readTime(text);
        add(ticks, a -> {
            GodEntity g = npc(who);
            if (g != null) {
                g.setTalking(true);
                g.setExpression(look);
                if (speaks != null) g.playGesture(speaks);
                // the room turns to the speaker
                if (lookAtSpeaker) {
                    g.setLookTarget(player);
                    for (Map.Entry<God, GodEntity> e : council.entrySet()) {
                        // the one on trial only turns while sitting or standing
                        if (e.getKey() != who && e.getValue().isAlive()
                                && (e.getKey() != victim || e.getValue().bodyPose() == BodyPose.SIT
                                        || e.getValue().bodyPose() == BodyPose.STAND)) {
                            e.getValue().setLookTarget(g);
                        }
                    }
                }
            }
            // The line is sent even when the god is absent, so the text still appears.
            sendDialogue(who.displayName, who.color, text, ticks, who.voice.ordinal(), who.voicePitch);
        }, tickNow -> {
            // readTime is at least 26, so ticks - 12 is at least 14 and this tick is always
            // reached.
            if (tickNow == ticks - 12) { // stop talking 12 ticks before the line ends
                GodEntity g = npc(who);
                if (g != null) {
                    g.setTalking(false);
                    if (speaks == Gesture.TALK) g.playGesture(Gesture.NONE);
                }
            }
        });
    }

    /** A timed line of dialogue with the default talking gesture. */
    void say(God who, String text, Expression look) {
        say(who, text, look, Gesture.TALK);
    }

    /** Speaker-less narration, timed like dialogue. */
    void narrate(String text) {
        int ticks = readTime(text);
        // Narration has no speaker name, uses grey text and is voiced with the mortal voice at
        // pitch 0.8.
        add(ticks, a -> sendDialogue("", 0xBBBBBB, text, ticks, God.Voice.MORTAL.ordinal(), 0.8f));
    }

    void expr(God g, Expression e) { act(() -> { GodEntity ent = npc(g); if (ent != null) ent.setExpression(e); }); }

    void gesture(God g, Gesture gesture) { act(() -> { GodEntity ent = npc(g); if (ent != null) ent.playGesture(gesture); }); }

    /** Everyone but the condemned (shuffling, gasps, settling). */
    void everyone(Consumer<GodEntity> f) {
        // Dead entities and the victim are skipped when the cue fires, not when it is queued.
        act(() -> { for (Map.Entry<God, GodEntity> e : council.entrySet()) if (e.getValue().isAlive() && e.getKey() != victim) f.accept(e.getValue()); });
    }

    void sound(SoundEvent sound, float vol, float pitch) {
        act(() -> player.playNotifySound(sound, SoundSource.MASTER, vol, pitch));
    }

    /** Stand a god up at a mark facing {@code bodyYRot}, making the mark their new home. */
    void standAt(God g, Vec3 mark, float bodyYRot) {
        act(() -> {
            GodEntity ent = npc(g);
            if (ent == null) return;
            ent.setBodyPose(BodyPose.STAND); // pose first, then move
            ent.moveTo(mark.x, mark.y, mark.z, bodyYRot, 0f);
            // The mark becomes home, so a later resetToHome returns the god here.
            ent.setHome(mark, bodyYRot);
            ent.playGesture(Gesture.STAND_UP, 14);
        });
    }

    /**
     * Walk a god to a new mark over a span of ticks, turning them to face their travel. The interpolator
     * is smoothstep (ease in, ease out) rather than linear. {@code from} carries the start position,
     * captured when the beat starts, across the span.
     */
    void glide(God g, Vec3 to, int durationTicks) {
        // A one-element array lets the start and tick lambdas share the captured position.
        Vec3[] from = new Vec3[1];
        // The start position is only captured if the god is present when the beat starts.
        // Otherwise every tick of the glide does nothing.
        add(durationTicks, a -> { GodEntity e = npc(g); if (e != null) from[0] = e.position(); }, t -> {
            GodEntity entity = npc(g);
            if (entity == null || from[0] == null) return;
            // Using t + 1 makes the last tick (t = duration - 1) reach u = 1, so the god lands
            // exactly on the mark.
            double u = Mth.clamp((t + 1) / (double) durationTicks, 0, 1);
            // Smoothstep maps 0.25 to 0.15625 and 0.5 to 0.5: slow at both ends and fastest in the
            // middle.
            u = u * u * (3 - 2 * u);
            Vec3 mid = from[0].lerp(to, u);
            // Facing is fixed from the start point to the mark and is not recomputed while moving.
            Vec3 facing = to.subtract(from[0]);
            // atan2 in degrees minus 90 gives the game's yaw. When the start equals the target,
            // atan2(0, 0) is 0 and the yaw is -90.
            float yaw = (float) (Mth.atan2(facing.z, facing.x) * (180.0 / Math.PI)) - 90f;
            entity.setPos(mid.x, mid.y, mid.z);
            entity.setHome(mid, yaw); // each step becomes the god's home
        });
    }

    // ======== protocol ========

    void sendDialogue(String speaker, int color, String text, int totalTicks, int voiceId, float pitch) {
        CompoundTag tag = new CompoundTag();
        tag.putString("speaker", speaker);
        tag.putInt("color", color);
        tag.putString("text", text);
        tag.putInt("ticks", totalTicks);
        tag.putInt("voice", voiceId);
        tag.putFloat("pitch", pitch);
        Net.send(player, new Net.Dialogue(tag));
    }

    void clearDialogue() {
        CompoundTag off = new CompoundTag();
        off.putString("text", ""); // empty text hides
        Net.send(player, new Net.Dialogue(off));
    }

    /** Reading time: 26 ticks plus 1.15 ticks per character. */
    static int readTime(String text) {
        // For example, 40 characters give 26 + 46 = 72 ticks, and empty text gives 26.
        return 26 + (int) (text.length() * 1.15f);
    }

    String playerName() {
        return player.getGameProfile().getName();
    }

    void broadcast(Component msg) {
        player.server.getPlayerList().broadcastSystemMessage(msg, false);
    }
}
