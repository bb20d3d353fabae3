/*
 * A floating god NPC: create builds one from a God record, storing the god's id as its appearance
 * so god() can resolve it back later. idleTick drives its autonomy. Every 20 ticks it looks for
 * the nearest non-spectator player and runs drowsiness, gaze, grudge and quip logic. On other
 * ticks it plays idle gestures off a cooldown. Clicks produce banter or grudge lines through
 * speak, and pokes start an 800-tick grudge. talkTicks and dozing are the shared state: talkTicks
 * blocks quips, idle gestures and dozing off, while dozing suppresses everything else. Courier
 * gods discard themselves after courierLifetime ticks and are never saved.
 */
package com.melviro.entity;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.cutscene.Lines;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.power.Powers;
import com.melviro.registry.ModEntities;
import com.melviro.registry.ModItems;
import com.melviro.world.CouncilLife;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class GodEntity extends AnimatedNpc {
    /**
     * Decremented on every idleTick call that reaches the idle-gesture step. It starts at 100, so
     * the first idle gesture comes roughly 100 such ticks after spawn.
     */
    private int idleCooldown = 100;
    /**
     * Ticks left before the talking flag is cleared. While positive, it blocks quips, idle
     * gestures and dozing off.
     */
    private int talkTicks;
    /**
     * Counted in ticks but reduced by 20 per check, because the quip logic only runs every 20
     * ticks.
     */
    private int quipCooldown = 200;
    /**
     * Starting at -1000 puts the first poke well outside the 60-tick anti-spam window.
     */
    private long lastPokeLine = -1000;

    /** Temporary god that discards itself after {@link #courierLifetime} ticks. */
    public boolean courier;
    /**
     * The discard check runs only on the server and fires once tickCount exceeds this value, e.g.
     * at tick 1201 with the default.
     */
    public int courierLifetime = 1200;

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && courier && tickCount > courierLifetime) discard();
    }

    /** Couriers are never saved with the world. */
    @Override
    public boolean shouldBeSaved() { return !courier && super.shouldBeSaved(); }

    /** True while a cutscene is orchestrating this god — autonomy stands down. */
    public boolean inScene;

    /** Asleep at their post. */
    private boolean dozing;
    /** Who this god is quietly holding a grudge against, and until when. */
    @Nullable private UUID grudgeAgainst;
    /**
     * Compared against level game time, not tickCount. The grudge lapses on its own without
     * clearing these fields.
     */
    private long grudgeUntil;
    /** Who this god is glancing at right now, and how long to keep doing it. */
    @Nullable private Entity gazeTarget;
    /**
     * Reduced by 20 per tickGaze call, since tickGaze runs only on 20-tick checks.
     */
    private int gazeTicks;

    public GodEntity(EntityType<? extends GodEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 500.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    public static GodEntity create(ServerLevel level, God god, Vec3 pos, float yaw, BodyPose pose) {
        GodEntity e = new GodEntity(ModEntities.GOD.get(), level);
        e.setAppearance(god.id());
        e.moveTo(pos.x, pos.y, pos.z, yaw, 0f);
        e.setHome(pos, yaw);
        e.setBodyPose(pose);
        // Name label in this god's color.
        e.setCustomName(Component.literal(god.displayName).withColor(god.color));
        e.setCustomNameVisible(false); // hidden by default

        // Holds its relic; never dropped.
        e.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.relic(god)));
        // A zero drop chance keeps the relic from ever dropping on death.
        e.setDropChance(EquipmentSlot.MAINHAND, 0f);
        return e;
    }

    @Nullable
    public God god() { return God.byId(appearance()); }

    /**
     * -1 means no doze threshold has been drawn yet. tickDrowsiness draws one lazily, and wakeUp
     * redraws it.
     */
    private int dozeAfter = -1;

    /** Asleep at their post. */
    public boolean isDozing() { return dozing; }

    /** Is this god quietly holding a grudge against this player? */
    public boolean holdsGrudgeAgainst(Player p) {
        return grudgeAgainst != null && grudgeAgainst.equals(p.getUUID())
                && level().getGameTime() < grudgeUntil;
    }

    /** Per-god idle gestures and moods. */
    public static final class IdleHabits {
        public static Gesture pick(God god, RandomSource r) {
            // The switch expression names every god without a default, so a new God constant
            // without a case would not compile. Repeated entries weight the pick: Hephaestus
            // tinkers in half of its rolls.
            Gesture[] pool = switch (god) {
                case ZEUS -> new Gesture[]{Gesture.BEARD_STROKE, Gesture.DRUM_FINGERS, Gesture.THINK, Gesture.ARMS_CROSSED};
                case POSEIDON -> new Gesture[]{Gesture.BEARD_STROKE, Gesture.LAUGH, Gesture.STRETCH, Gesture.WAVE};
                case HEPHAESTUS -> new Gesture[]{Gesture.TINKER, Gesture.TINKER, Gesture.BEARD_STROKE, Gesture.THINK};
                case ARES -> new Gesture[]{Gesture.FLEX, Gesture.SLAM, Gesture.DRUM_FINGERS, Gesture.STRETCH};
                case HERMES -> new Gesture[]{Gesture.FOOT_TAP, Gesture.LOOK_AROUND, Gesture.FOOT_TAP, Gesture.WAVE};
                case APOLLO -> new Gesture[]{Gesture.SING, Gesture.HAIR_FLIP, Gesture.MIRROR, Gesture.WAVE};
                case ARTEMIS -> new Gesture[]{Gesture.ARMS_CROSSED, Gesture.LOOK_AROUND, Gesture.STRETCH, Gesture.FOOT_TAP};
                case APHRODITE -> new Gesture[]{Gesture.MIRROR, Gesture.HAIR_FLIP, Gesture.MIRROR, Gesture.WAVE};
                case DEMETER -> new Gesture[]{Gesture.WAVE, Gesture.NOD, Gesture.STRETCH, Gesture.LOOK_AROUND};
                case DIONYSUS -> new Gesture[]{Gesture.EAT, Gesture.HICCUP, Gesture.LAUGH, Gesture.HICCUP};
                case ATHENA -> new Gesture[]{Gesture.READ_SCROLL, Gesture.THINK, Gesture.READ_SCROLL, Gesture.DRUM_FINGERS};
                // NONE means Hestia plays no gesture in one idle roll of four, though her mood is
                // still rolled.
                case HESTIA -> new Gesture[]{Gesture.WAVE, Gesture.NOD, Gesture.STRETCH, Gesture.NONE};
                case HERA -> new Gesture[]{Gesture.DRUM_FINGERS, Gesture.ARMS_CROSSED, Gesture.HEAD_SHAKE, Gesture.LOOK_AROUND};
                case HADES -> new Gesture[]{Gesture.ARMS_CROSSED, Gesture.DRUM_FINGERS, Gesture.HEAD_SHAKE, Gesture.FOOT_TAP};
            };
            return pool[r.nextInt(pool.length)];
        }

        /** Occasional ambient mood for the eyes; null two times in three. */
        @Nullable
        public static Expression mood(God god, RandomSource r) {
            if (r.nextInt(3) != 0) return null;
            return switch (god) {
                case ZEUS -> Expression.SMUG;
                case POSEIDON, DEMETER, DIONYSUS, HESTIA -> Expression.HAPPY;
                case HERA -> Expression.SUSPICIOUS;
                case ARES -> Expression.ANGRY;
                case APOLLO, APHRODITE -> Expression.SMUG;
                case ARTEMIS -> Expression.SUSPICIOUS;
                case ATHENA -> Expression.DETERMINED;
                case HERMES -> Expression.LAUGH;
                case HEPHAESTUS -> Expression.NEUTRAL;
                case HADES -> Expression.BORED;
            };
        }

        private IdleHabits() {}
    }

    @Override
    protected void idleTick() {
        God god = god();
        // With no god or during a cutscene nothing runs, including the talkTicks countdown, so the
        // talking flag stays as it was.
        if (god == null || inScene) return;

        // The pre-decrement runs only while positive, so the talking state ends exactly once, when
        // the count hits zero.
        if (talkTicks > 0 && --talkTicks == 0) {
            setTalking(false);
            if (!dozing) playGesture(Gesture.NONE);
        }

        if (tickCount % 20 == 0) {
            Player nearest = level().getNearestPlayer(this, 14);
            // Spectators don't count as an audience.
            if (nearest != null && nearest.isSpectator()) nearest = null;

            // Drowsiness runs before gaze so that a god who just fell asleep skips gaze and quips
            // in that same cycle.
            tickDrowsiness(nearest);
            if (dozing) return;   // Zzz overrides curiosity and quips
            tickGaze(nearest);

            // Held grudges flicker through — quietly, without anyone naming them.
            if (nearest != null && holdsGrudgeAgainst(nearest)) {
                flashExpression(Expression.ANGRY, 30);
            }

            if (quipCooldown > 0) quipCooldown -= 20;
            // A quip needs the player within 6 blocks (36 = 6²) and passes a 1-in-3 roll per
            // check. It is also skipped while that player is in a cutscene.
            if (nearest instanceof ServerPlayer np && quipCooldown <= 0 && talkTicks <= 0
                    && distanceToSqr(np) < 36 && random.nextInt(3) == 0
                    && !CutsceneDirector.isInCutscene(np)) {
                // Sets the next quip 500 to 999 ticks away.
                quipCooldown = 500 + random.nextInt(500);
                Lines.Line q = holdsGrudgeAgainst(np)
                        ? Lines.grudge(god, random)
                        : Lines.quip(god, np, Powers.data(np));
                sayBubble(q.text(), 80);
                flashExpression(q.expression(), 70);
                if (q.gesture() != Gesture.NONE) playGesture(q.gesture(), 50);
                setTalking(true);
                // For example, a 30-character line talks for 20 + 30 = 50 ticks, and no line talks
                // for more than 70.
                talkTicks = Math.min(70, 20 + q.text().length());
            }
        }

        if (dozing) return;   // a sleeping god does not perform

        // The cooldown keeps decreasing while talking, so it can go below zero and fire on the
        // first tick after talking ends.
        if (--idleCooldown <= 0 && talkTicks <= 0) {
            // Schedules the next idle roll 160 to 419 ticks later.
            idleCooldown = 160 + random.nextInt(260);
            Gesture g = IdleHabits.pick(god, random);
            // A hiccup gets a short 14-tick gesture, a bubble and a high-pitched note-block sound
            // instead of the usual 60 to 99 tick gesture.
            if (g == Gesture.HICCUP) {
                playGesture(g, 14);
                sayBubble("*hic*", 30);
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.NOTE_BLOCK_BIT.value(), getSoundSource(), 0.4f, 1.9f);
            } else if (g != Gesture.NONE) {
                playGesture(g, 60 + random.nextInt(40));
            }
            // Occasional ambient mood flicker
            Expression mood = IdleHabits.mood(god, random);
            if (mood != null) flashExpression(mood, 80);
        }
    }

    /**
     * Where the eyes wander: to another god who is talking (gods watch gods),
     * to another god's silhouette occasionally, else a polite glance at the room.
     * Holds the look a beat so it reads as attention, not a strobe.
     */
    private void tickGaze(@Nullable Player nearest) {
        // A held target is kept only while it is alive and within 30 blocks (900 = 30²). Otherwise
        // a new target is chosen below.
        if (gazeTicks > 0) {
            gazeTicks -= 20;
            if (gazeTarget != null && gazeTarget.isAlive() && gazeTarget.distanceToSqr(this) < 900) {
                setLookTarget(gazeTarget);
                return;
            }
        }
        gazeTarget = null;
        GodEntity talker = null, someone = null;
        int seen = 0;
        // Candidates are other gods within 24 blocks, excluding statues and couriers.
        for (GodEntity e : level().getEntitiesOfClass(GodEntity.class,
                getBoundingBox().inflate(24), e -> e != this && !e.isStatue() && !e.courier)) {
            // If several gods are talking, the last one iterated wins.
            if (!e.speech().isEmpty()) talker = e;
            // The k-th candidate replaces the pick with probability 1/k, so each of n gods ends up
            // chosen with probability 1/n.
            if (random.nextInt(++seen) == 0) someone = e;   // reservoir-pick one
        }
        // A talking god draws the gaze two times in three, for 40 ticks, which is two checks.
        if (talker != null && random.nextInt(3) != 0) {
            gazeTarget = talker;                    // gods watch gods
            gazeTicks = 40;
        } else if (someone != null && random.nextInt(nearest == null ? 3 : 7) == 0) {
            gazeTarget = someone;                   // the occasional outbound glance
            gazeTicks = 40 + random.nextInt(60);
        }

        if (gazeTarget != null) setLookTarget(gazeTarget);
        else {
            // A null nearest clears the look target.
            setLookTarget(nearest);                     // the reliably interested party
            if (nearest == null) setYHeadRot(homeYaw);  // empty post: stare at the horizon
        }
    }

    /**
     * The drowsy idler: dozes off once the nearest player has stood still long
     * enough, yawning first and snoring while asleep; wakes when they move or leave.
     */
    private void tickDrowsiness(@Nullable Player nearest) {
        if (dozeAfter < 0) dozeAfter = 1000 + random.nextInt(1000);
        // Stillness is measured by CouncilLife; with no player it counts as 0, which wakes a
        // dozing god.
        int still = nearest == null ? 0 : CouncilLife.stillTicks(nearest);

        if (dozing) {
            // The god wakes when the player leaves or moves (under 40 still ticks), and is
            // startled only if a player is still present. Since this runs on multiples of 20, the
            // snore bubble comes every fifth call, with a snort one time in four.
            if (nearest == null || still < 40) wakeUp(nearest != null);
            else if (tickCount % 100 == 0) sayBubble(random.nextInt(4) == 0 ? "Zzz... *snort*" : "Zzz...", 90);
            return;
        }
        // A god never dozes off with nobody around or while talking.
        if (nearest == null || talkTicks > 0) return;

        // With dozeAfter 1500, for example, yawns become possible past 1100 still ticks at 1 in 10
        // per check, and sleep comes past 1500.
        if (still > dozeAfter) {
            dozing = true;
            setLookTarget(null);
            setYHeadRot(homeYaw);
            setExpression(Expression.SLEEPY);
            playGesture(Gesture.DOZE);
            sayBubble("Zzz...", 90);
        } else if (still > dozeAfter - 400 && random.nextInt(10) == 0) {
            flashExpression(Expression.YAWN, 40);
            playGesture(Gesture.YAWN, 40);
            sayBubble("*yawn*", 40);
        }
    }

    /** Wakes the god; when startled, they blurt a flustered excuse. */
    public void wakeUp(boolean startled) {
        // Waking an awake god does nothing, so callers like onPoked can call it unconditionally.
        if (!dozing) return;
        dozing = false;
        dozeAfter = 1000 + random.nextInt(1000);
        setExpression(Expression.NEUTRAL);
        if (startled) {
            flashExpression(Expression.SHOCKED, 30);
            playGesture(Gesture.GASP, 24);
            String[] excuses = {"I'm awake! I'm awake!", "Wasn't sleeping!", "Hm? What? Present!",
                    "...Five more minutes.", "I was resting my eyes!"};
            sayBubble(excuses[random.nextInt(excuses.length)], 60);
            setTalking(true);
            talkTicks = 30;
        } else playGesture(Gesture.NONE);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only main-hand clicks count, which stops the interaction firing once per hand. Statues
        // ignore clicks.
        if (hand != InteractionHand.MAIN_HAND || isStatue()) return InteractionResult.PASS;
        // The client only reports success; all dialogue is chosen and sent on the server.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        God god = god();
        // Scripted gods don't banter.
        if (god == null || scripted || !(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        // Clicking a dozing god startles it awake instead of producing a line.
        if (dozing) { wakeUp(true); return InteractionResult.CONSUME; }   // startled awake instead of answering
        Lines.Line line = holdsGrudgeAgainst(sp)
                ? Lines.grudge(god, random)
                : Lines.banter(god, sp, Powers.data(sp));
        speak(sp, line.text(), line.expression(), line.gesture());
        return InteractionResult.CONSUME;
    }

    /** Quiet in-character banter: colored chat line, lip motion, their voice, their mood. */
    public void speak(ServerPlayer to, String line, Expression expr, Gesture gesture) {
        God god = god();
        if (god == null) return;
        // The chat line goes only to this player, with the name in the god's color and the text in
        // a fixed light tone.
        to.sendSystemMessage(Component.literal(god.displayName + ": ").withColor(god.color)
                .append(Component.literal(line).withColor(0xF2EEDD)));
        setLookTarget(to);
        this.getLookControl().setLookAt(to);
        setTalking(true);
        flashExpression(expr, 70);
        playGesture(gesture == Gesture.NONE ? Gesture.TALK : gesture);
        // A 40-character line keeps the god talking for 65 ticks, capped at 120.
        talkTicks = Math.min(120, 25 + line.length());
        level().playSound(null, getX(), getY(), getZ(), god.voice.sound, getSoundSource(), 0.6f, god.voicePitch);
    }

    @Override
    protected void onPoked(Player player) {
        God god = god();
        if (god == null) return;
        if (scripted || !(player instanceof ServerPlayer sp)) return;
        Awards.grant(sp, "poke");
        wakeUp(true);
        long now = level().getGameTime();
        grudgeAgainst = sp.getUUID();
        // Each poke refreshes the 800-tick window and replaces any earlier grudge, so only one
        // player is held at a time.
        grudgeUntil = now + 800;            // a quiet grudge lasts about forty seconds
        // lastPokeLine is updated only when a line is spoken, so the 60-tick window counts from
        // the last spoken line, not the last click.
        if (now - lastPokeLine < 60) {
            // Don't spam lines on someone who clicks like a maniac; just get angry.
            flashExpression(Expression.ANGRY, 30);
            playGesture(Gesture.GASP, 12);
            setLookTarget(sp);
            return;
        }
        lastPokeLine = now;
        Lines.Line line = Lines.poked(god);
        speak(sp, line.text(), line.expression(), line.gesture());
    }

    /**
     * Forced true regardless of setNoGravity, so the god always floats.
     */
    @Override public boolean isNoGravity() { return true; }
    /**
     * Together with the hidden custom name set in create, this keeps the colored label off screen.
     */
    @Override public boolean shouldShowName() { return false; }
}
