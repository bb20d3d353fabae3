/*
 * Runs one scripted council debate at a time in the Olympus hall and keeps the law it may pass in
 * force. A meeting starts 30 ticks after a god player rings the bell, or from the automatic check
 * once a god player has stayed in the hall long enough. tick then moves the static active meeting
 * along a fixed timeline: opening, motion, a pro speech, a con speech, the call to vote, god votes
 * shown one by one, the result and the release of the gods. A passed law's name and end time go
 * into WorldState. tickLaw, onSpawn and onChat read it back to apply effects until it expires.
 */
package com.melviro.world;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The council debates laws in the hall.
 *
 * On Olympus, ringing the bell calls the gods to argue a motion and vote.
 * Passed laws last one day and turn the world silly.
 */
public final class CouncilMeeting {
    /**
     * Only static state and methods; the class is never instantiated.
     */
    private CouncilMeeting() {}

    /**
     * The only position onBell reacts to; ensureBell rebuilds a bell here.
     */
    public static final BlockPos BELL = new BlockPos(4, OlympusLayout.FLOOR_Y, 24);
    /** A sign by the bell, written by Zeus. */
    private static final BlockPos BELL_SIGN = new BlockPos(5, OlympusLayout.FLOOR_Y, 24);
    /**
     * Ticks between automatic meetings. start sets meetingNext to now plus this: 42000 ticks is 35
     * minutes at 20 ticks per second.
     */
    private static final long AUTO_EVERY = 42000L;
    /**
     * 20 * 60 * 8 = 9600 ticks, eight minutes at 20 ticks per second, between bell-called
     * meetings.
     */
    private static final long BELL_COOLDOWN = 20L * 60 * 8;
    /**
     * Weight of one player vote against a god's single vote. With three god ayes, two god nays and
     * one player nay, the count is 3 to 5 and the motion fails.
     */
    private static final int PLAYER_VOTES = 3;

    // ---------- the laws -------------------------------------------------
    public enum Law {
        // motion,                 pro,              proSpeech,                                            con,              conSpeech
        NO_RAIN("No rain. Anywhere. For a whole day.", God.ZEUS, "My sky, my rules. Sunshine!",
                God.POSEIDON, "Where am I supposed to get my WATER?"),
        /**
         * Each constant pairs a motion with its preferred pro and con speakers; ask also fixes
         * their votes to aye and nay.
         */
        DOUBLE_HARVEST("Double harvests for every farm!", God.DEMETER, "Grow, my darlings! GROW!",
                God.HADES, "Things growing? Gross."),
        CASUAL_FRIDAY("Casual Friday. Sandals optional. Everyone moves faster.", God.HERMES,
                "Faster sandals, faster deliveries!", God.HERA, "This is a place of DIGNITY."),
        PINK_SHEEP("All sheep shall be pink.", God.APHRODITE, "It's my colour. It's EVERYONE'S colour.",
                God.ARES, "Pink is NOT a war colour."),
        PIRATE_DAY("Talk Like a Pirate Day.", God.POSEIDON, "ARRRR! Finally some culture!",
                God.ATHENA, "This is beneath us. Arr. See? Beneath us."),
        CREEPER_HATS("Creepers must wear hats.", God.HEPHAESTUS, "I've already made the hats. Hundreds of hats.",
                God.ARES, "How will they explode with DIGNITY?"),
        FEAST_DAY("A feast day! Nobody goes hungry.", God.HESTIA, "Soup for everyone! SECONDS for everyone!",
                God.DIONYSUS, "Is there wine? No wine? Then no."),
        SAY_PLEASE("Everyone must say please.", God.HERA, "Manners. Finally.",
                God.HERMES, "Please is SO many letters.");

        /**
         * Shown in chat when the law is debated, enacted and expires. The constant's name, not
         * this text, is what WorldState stores.
         */
        public final String motion;
        final God pro, con;
        final String proLine, conLine;
        /**
         * Fields are assigned only here and never changed afterwards.
         */
        Law(String motion, God pro, String proLine, God con, String conLine) {
            this.motion = motion; this.pro = pro; this.proLine = proLine; this.con = con; this.conLine = conLine;
        }
    }

    /**
     * State of the running meeting, reachable only through active. askedAt and resultAt hold the
     * value of t when the vote and the result happened, or -1 until then.
     */
    private static final class Meeting {
        final ServerLevel olympus;
        final Law law;
        final Map<God, GodEntity> council;
        final God chair;
        /** players allowed to vote; votes maps player -> aye?  (3 votes each) */
        final Set<UUID> voters = new HashSet<>();
        /**
         * Keyed by voter, so a second /vote replaces the first and each player counts once when
         * tick compares its size with voters.
         */
        final Map<UUID, Boolean> votes = new HashMap<>();
        /** each god's vote, revealed one by one in a shuffled order */
        final Map<God, Boolean> godVotes = new EnumMap<>(God.class);
        /**
         * Filled by ask with every council god, then shuffled; the reveal loop in tick walks it by
         * index.
         */
        final List<God> order = new ArrayList<>();
        /**
         * Advanced once per tick. A bell-called start sets it to 30, so the tick-1 bell sound and
         * opening line are skipped and the caller greeting replaces them.
         */
        int t;                 // meeting time in ticks
        /**
         * -1 means the vote has not been called; vote and the reveal loop check this.
         */
        int askedAt = -1;
        /**
         * -1 until result runs; finish follows 90 ticks after it is set.
         */
        int resultAt = -1;

        Meeting(ServerLevel olympus, Law law, Map<God, GodEntity> council, God chair) {
            this.olympus = olympus; this.law = law; this.council = council; this.chair = chair;
        }
    }

    /**
     * At most one meeting at a time; null when the hall is idle.
     */
    @Nullable private static Meeting active;

    public static boolean busy() { return active != null; }

    /**
     * Player UUID to the Olympus game time they were first seen in the hall. autoStart drops
     * players who leave, so a return restarts their timer.
     */
    private static final Map<UUID, Long> IN_HALL = new HashMap<>();

    /**
     * Squares are compared to avoid a square root. A player at x=30, z=30 gives 1800, which is not
     * below 1600, so they are outside. Height must be within 20 blocks of the floor.
     */
    private static boolean inHall(ServerPlayer p) {
        return p.level().dimension() == ModDimensions.OLYMPUS
            && p.getX() * p.getX() + p.getZ() * p.getZ() < 40 * 40
            && Math.abs(p.getY() - OlympusLayout.FLOOR_Y) < 20;
    }

    /** The bell: a god ringing it calls a council meeting. Returns true if the click was handled. */
    public static boolean onBell(ServerPlayer p, BlockPos pos) {
        // False lets other click handlers deal with any other block or dimension.
        if (!pos.equals(BELL) || p.level().dimension() != ModDimensions.OLYMPUS) return false;
        GodData d = Powers.data(p);
        WorldState state = WorldState.get(p.server);
        long now = p.level().getGameTime();

        // ringing the bell does stuff for gods - for lowborn folk it will be just a BELL
        if (!d.isGod()) {
            // The click still counts as handled, but non-gods get no message and no meeting.
            return true;                                        // blocked - obviously nothing happens
        }

        // Checked before the cooldown so a busy hall does not use up the bell.
        if (active != null || HeroTrial.busy()) {
            p.displayClientMessage(Component.literal("The council is already in session. Shh.")
                .withColor(0xFFD23F), true);
            return true;
        }
        if (now < state.bellNext) {
            p.displayClientMessage(Component.literal("The council is on a break. (Try again in a few minutes.)")
                .withColor(0xFFD23F), true);
            return true;
        }
        // The cooldown is recorded now, before start runs, so it applies even if the delayed start
        // returns false.
        state.bellNext = now + BELL_COOLDOWN;
        state.setDirty();
        // start repeats its own busy checks after the 30-tick delay, because things can change in
        // between.
        Scheduler.after(30, () -> start(p.serverLevel(), null, p));
        return true;
    }

    @Nullable
    private static God chairOf(Map<God, GodEntity> council) {
        // Zeus, then Hera, then Athena chair if present.
        for (God g : new God[]{God.ZEUS, God.HERA, God.ATHENA}) if (council.containsKey(g)) return g;
        // Otherwise the first key the map yields; null on an empty council makes start refuse.
        return council.isEmpty() ? null : council.keySet().iterator().next();
    }

    /** Begin a meeting. {@code pick} forces a specific law (null = random). */
    public static boolean start(ServerLevel olympus, @Nullable Law pick, @Nullable ServerPlayer caller) {
        // Returns false and changes nothing while any other scene is running.
        if (active != null || HeroTrial.busy() || CutsceneDirector.busy()) return false;
        Map<God, GodEntity> council = Council.find(olympus);
        God chair = chairOf(council);
        // No gods in the hall, so there is no meeting.
        if (chair == null) return false;

        WorldState state = WorldState.get(olympus.getServer());
        RandomSource r = olympus.random;
        Law law = pick;
        if (law == null) {
            // never the same motion twice in a row
            Law[] all = Law.values();
            // Rerolls while the pick equals the last motion. The length check stops an endless
            // loop if only one law exists. An explicit pick skips this rule but is still recorded.
            do law = all[r.nextInt(all.length)];
            while (law.name().equals(state.lastMotion) && all.length > 1);
        }
        state.lastMotion = law.name();
        // Any started meeting, bell-called or not, pushes the next automatic one back.
        state.meetingNext = olympus.getGameTime() + AUTO_EVERY;
        state.setDirty();

        Meeting m = new Meeting(olympus, law, council, chair);
        for (GodEntity e : council.values()) {
            // Dozing gods are woken and held in place with inScene until finish clears it.
            if (e.isDozing()) e.wakeUp(true);
            e.inScene = true;                       // they stay put while debating
        }
        active = m;
        if (caller != null) {
            god(m, chair, "Who rang the- oh. It's the new one. FINE. This council is now in session!",
                Expression.BORED, Gesture.SLAM, caller);
            // Jumps past the tick-1 opening, which the greeting above replaces.
            m.t = 30;
        }
        return true;
    }

    private static void autoStart(MinecraftServer server) {
        // Runs on tick 70 of every 100, offset from tickLaw's tick 37.
        if (server.getTickCount() % 100 != 70) return;
        if (HeroTrial.busy() || CutsceneDirector.busy()) return;
        ServerLevel olympus = server.getLevel(ModDimensions.OLYMPUS);
        if (olympus == null) return;
        WorldState state = WorldState.get(server);
        long now = olympus.getGameTime();

        // Each pass restores the bell if its spot has become empty.
        ensureBell(olympus);

        // track how long each god player has lingered in the hall - a meeting is only
        // called once one of them has been there for a while
        Set<UUID> here = new HashSet<>();
        for (ServerPlayer p : olympus.players()) {
            if (!Powers.data(p).isGod() || !inHall(p) || CutsceneDirector.isInCutscene(p)
                || p.isSpectator()) continue;
            here.add(p.getUUID());
            // computeIfAbsent keeps the first-seen time, so the stay length is measured from
            // arrival.
            long since = IN_HALL.computeIfAbsent(p.getUUID(), k -> now);
            // Zero means no schedule yet, as in a fresh world. The first meeting is set 14400
            // ticks out and none starts on this pass.
            if (state.meetingNext == 0L) {
                state.meetingNext = now + 14400L;
                state.setDirty();
                continue;
            }
            // Both must hold: the schedule is due and this player has stayed over 1000 ticks. The
            // loop breaks once a meeting starts.
            if (now >= state.meetingNext && now - since > 1000L) {
                if (start(olympus, null, null)) break;
            }
        }
        // Forgets anyone not counted this pass.
        IN_HALL.keySet().retainAll(here);
    }

    /** (Re)creates the bell and its standing sign if the bell spot is empty. */
    public static void ensureBell(ServerLevel olympus) {
        // An unloaded chunk is left alone, and so is a bell that is already there.
        if (!olympus.isLoaded(BELL) || olympus.getBlockState(BELL).is(Blocks.BELL)) return;
        // Any other block on the spot is kept.
        if (!olympus.getBlockState(BELL).isAir()) return;          // don't overwrite whatever is there
        // UPDATE_ALL updates neighbours and sends the change to clients.
        olympus.setBlock(BELL, Blocks.BELL.defaultBlockState()
            .setValue(BellBlock.ATTACHMENT, BellAttachType.FLOOR)
            .setValue(BellBlock.FACING, Direction.WEST), Block.UPDATE_ALL);

        // The sign is placed only on air, and its text is written only when it was just placed.
        if (olympus.getBlockState(BELL_SIGN).isAir()) {
            olympus.setBlock(BELL_SIGN, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(StandingSignBlock.ROTATION, 12), Block.UPDATE_ALL);
            if (olympus.getBlockEntity(BELL_SIGN) instanceof SignBlockEntity sign) {
                sign.setText(new SignText()
                    .setMessage(0, Component.literal("COUNCIL BELL"))
                    .setMessage(1, Component.literal("Ring to call"))
                    .setMessage(2, Component.literal("a meeting."))
                    .setMessage(3, Component.literal("Not for fun. -Z")), true);
            }
        }
    }

    private static void broadcast(Meeting m, Component line) {
        // Meeting chat reaches only players who are inHall at that moment.
        for (ServerPlayer p : m.olympus.players()) if (inHall(p)) p.sendSystemMessage(line);
    }

    /** A god speaks to the hall (a speech bubble, a chat line and a voice sound). */
    private static void god(Meeting m, God g, String text, Expression face, Gesture move, @Nullable Entity lookAt) {
        GodEntity e = m.council.get(g);
        // A missing or dead speaker is silently skipped, and the timeline moves on.
        if (e == null || !e.isAlive()) return;
        if (e.isDozing()) e.wakeUp(false);
        if (lookAt != null) e.setLookTarget(lookAt);
        // The bubble lasts 40 ticks plus 2 per character, capped at 140. 30 characters give 100
        // ticks; 60 characters would give 160 and are capped.
        int ticks = Math.min(140, 40 + text.length() * 2);
        e.sayBubble(text, ticks);
        e.flashExpression(face, ticks);
        // NONE is replaced by the plain talking gesture.
        e.playGesture(move == Gesture.NONE ? Gesture.TALK : move, 40);
        e.setTalking(true);
        // The talking flag ends sooner: 12 plus half the length, capped at 60. 30 characters give
        // 27 ticks.
        Scheduler.after(Math.min(60, 12 + text.length() / 2), () -> e.setTalking(false));
        broadcast(m, Component.literal(g.displayName + ": ").withColor(g.color)
            .append(Component.literal(text).withColor(0xF2EEDD)));
        // A null player means the sound is not excluded for anyone, so every nearby client hears
        // the voice.
        m.olympus.playSound(null, e.getX(), e.getY(), e.getZ(), g.voice.sound, SoundSource.NEUTRAL, 0.7f, g.voicePitch);
    }

    @Nullable private static God speaker(Meeting m, God wanted, God not) {
        // The chair never argues a side. If the wanted god is absent, chairs or is not, the first
        // other god that is neither the chair nor not steps in. The con call passes the pro speaker
        // here so one god does not argue both sides.
        if (m.council.containsKey(wanted) && wanted != m.chair && wanted != not) return wanted;
        // Fallback order is whatever order the council map iterates in.
        for (God g : m.council.keySet()) if (g != m.chair && g != not) return g;
        return null;
    }

    // ---------- meeting loop ------------------------------------------------
    public static void tick(MinecraftServer server) {
        // Law upkeep runs every tick whether or not a meeting is active; autoStart runs only while
        // idle.
        tickLaw(server);
        Meeting m = active;
        if (m == null) { autoStart(server); return; }
        m.t++;
        int t = m.t;

        // The timeline is keyed on exact tick values, so each line fires once.
        if (t == 1) {
            m.olympus.playSound(null, BELL, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2f, 1f);
            god(m, m.chair, "ORDER! This council is now in session!", Expression.DETERMINED, Gesture.SLAM, null);
        }
        if (t == 60) god(m, m.chair, "Today's motion: " + m.law.motion, Expression.NEUTRAL, Gesture.READ_SCROLL, null);
        if (t == 125) {
            God pro = speaker(m, m.law.pro, null);
            if (pro != null) god(m, pro, m.law.proLine, Expression.HAPPY, Gesture.CHEER, null);
        }
        if (t == 185) {
            God pro = speaker(m, m.law.pro, null);
            // Given the same inputs as at tick 125 it finds the same pro speaker, and passing it
            // here makes sure the con speaker is someone else.
            God con = speaker(m, m.law.con, pro);
            if (con != null) god(m, con, m.law.conLine, Expression.ANGRY, Gesture.HEAD_SHAKE, null);
        }
        if (t == 245) ask(m);

        if (m.askedAt >= 0 && m.resultAt < 0) {
            // each god raises/lowers their hand in turn
            int k = (t - m.askedAt - 20) / 14;
            if ((t - m.askedAt - 20) % 14 == 0 && k >= 0 && k < m.order.size()) {
                God g = m.order.get(k);
                // ask put an entry in godVotes for every god in order, so this lookup always finds
                // a value.
                boolean aye = m.godVotes.get(g);
                GodEntity e = m.council.get(g);
                if (e != null && e.isAlive()) {
                    e.sayBubble(aye ? "Aye!" : "Nay!", 40);
                    e.playGesture(aye ? Gesture.RAISE_WEAPON : Gesture.HEAD_SHAKE, 30);
                    e.flashExpression(aye ? Expression.HAPPY : Expression.BORED, 40);
                }
            }
            // The gods are done once the last reveal slot has passed; five gods take 20 + 70 = 90
            // ticks.
            boolean godsDone = t - m.askedAt >= 20 + 14 * m.order.size();
            // With no voters, 0 >= 0 holds, so only the gods' pace matters.
            boolean playersDone = m.votes.size() >= m.voters.size();
            // After 800 ticks the result comes anyway, so players who never vote cannot stall it.
            if ((godsDone && playersDone) || t - m.askedAt >= 800) result(m);
        }
        // The 90-tick pause lets the result line play before the gods are released.
        if (m.resultAt >= 0 && t - m.resultAt >= 90) finish(m);
        // safety net: the vote was never called - don't leave the hall frozen
        if (m.voters.isEmpty() && m.askedAt < 0 && t > 1200) finish(m);
    }

    private static void ask(Meeting m) {
        // Recording askedAt here opens /vote and starts the reveal clock.
        m.askedAt = m.t;
        RandomSource r = m.olympus.random;
        for (God g : m.council.keySet()) {
            boolean aye;
            // The pro and con checks come first, so a law's con Dionysus votes nay and its con
            // Hades votes nay too. Otherwise Dionysus always votes aye and Hades always votes nay;
            // everyone else votes at random.
            if (g == m.law.pro) aye = true;
            else if (g == m.law.con) aye = false;
            else if (g == God.DIONYSUS) aye = true;
            else if (g == God.HADES) aye = false;
            else aye = r.nextBoolean();
            m.godVotes.put(g, aye);
            m.order.add(g);
        }
        // A java.util.Random seeded from the level's random source shuffles the reveal order.
        Collections.shuffle(m.order, new Random(r.nextLong()));
        god(m, m.chair, "All in favour, say AYE! Newest members get three votes. It's in the bylaws. Hermes wrote them.",
            Expression.SMUG, Gesture.RAISE_WEAPON, null);

        // Voters are fixed at this moment; players who arrive later are refused by vote.
        for (ServerPlayer p : m.olympus.players()) {
            if (!inHall(p) || !Powers.data(p).isGod() || p.isSpectator()) continue;
            m.voters.add(p.getUUID());
            // Only eligible voters get the clickable buttons.
            MutableComponent line = Component.literal("   \u2696 ").withColor(0xFFD23F)
                .append(button("Aye", 0x7CFC7C, "aye", "Vote for the motion."))
                .append(Component.literal("  "))
                .append(button("Nay", 0xFF7C7C, "nay", "Vote against the motion."));
            p.sendSystemMessage(line);
        }
    }

    private static Component button(String label, int color, String arg, String hover) {
        // Clicking makes the client run /vote with the argument as the player.
        return Component.literal("[" + label + "]").withStyle(s -> s.withColor(color).withBold(true)
            .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/vote " + arg))
            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(hover))));
    }

    /** /vote aye|nay */
    @Nullable
    public static String vote(ServerPlayer p, String choice) {
        Meeting m = active;
        // Returns a message for the player on refusal, or null once the vote is recorded.
        if (m == null || m.askedAt < 0 || m.resultAt >= 0) return "There's no vote going on right now.";
        if (!m.voters.contains(p.getUUID())) return "You weren't in the hall when the vote was called.";
        // Accepts aye or yes and nay or no, ignoring case; anything else is refused.
        boolean aye = choice.equalsIgnoreCase("aye") || choice.equalsIgnoreCase("yes");
        if (!aye && !choice.equalsIgnoreCase("nay") && !choice.equalsIgnoreCase("no"))
            return "Aye or nay. It's not complicated.";
        // put overwrites, so a player may change their mind and is counted once.
        m.votes.put(p.getUUID(), aye);
        broadcast(m, Component.literal("\u2696 " + p.getGameProfile().getName()
            + " votes " + (aye ? "AYE" : "NAY") + " (x" + PLAYER_VOTES + ").")
            .withColor(aye ? 0x7CFC7C : 0xFF7C7C));
        // Granted on every accepted vote, including changed ones.
        Awards.grant(p, "order_order");
        return null;
    }

    private static void result(Meeting m) {
        m.resultAt = m.t;
        int ayes = 0, nays = 0;
        // Each god counts once; each player vote counts PLAYER_VOTES times.
        for (boolean v : m.godVotes.values()) if (v) ayes++; else nays++;
        for (boolean v : m.votes.values()) if (v) ayes += PLAYER_VOTES; else nays += PLAYER_VOTES;
        // Strictly more ayes are needed, so a 4 to 4 tie fails.
        boolean passes = ayes > nays;
        m.olympus.playSound(null, BELL, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2f, passes ? 1.2f : 0.7f);
        god(m, m.chair, (passes
            ? "The motion PASSES, " + ayes + " to " + nays + "! So it is written!"
            : "The motion FAILS, " + ayes + " to " + nays + ". Better luck next time."),
            passes ? Expression.HAPPY : Expression.BORED, Gesture.SLAM, null);
        // Only a passing vote changes the world law.
        if (passes) enact(m.olympus.getServer(), m.law);
    }

    private static void finish(Meeting m) {
        for (GodEntity e : m.council.values()) {
            // Dead entities are skipped; living ones are released from the scene and their look
            // target cleared.
            if (!e.isAlive()) continue;
            e.inScene = false;
            e.setLookTarget(null);
        }
        // The guard leaves active untouched if it already points to another meeting.
        if (active == m) active = null;
    }

    // ---------- the world laws ----------------------------------------------
    public static void enact(MinecraftServer server, Law law) {
        WorldState state = WorldState.get(server);
        // Only one law is held at a time; enacting replaces any earlier one and restarts the day.
        state.law = law.name();
        // Expiry uses the overworld clock, while the meeting timeline uses the Olympus clock.
        state.lawUntil = server.overworld().getGameTime() + 24000L;   // one day
        state.setDirty();
        Component news = Component.literal("\ud83d\udcdc NEW LAW, for one day: ").withColor(0xFFD23F)
            .append(Component.literal(law.motion).withColor(0xF2EEDD));
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(news);
            p.playNotifySound(SoundEvents.BELL_BLOCK, SoundSource.MASTER, 0.6f, 1.2f);
        }
        // Rain is cleared at once; tickLaw keeps clearing it while the law lasts.
        if (law == Law.NO_RAIN) clearSkies(server);
        if (law == Law.PINK_SHEEP) {
            // Only living sheep within 64 blocks of some player are recoloured now. Later spawns
            // are handled in onSpawn.
            for (ServerPlayer p : server.getPlayerList().getPlayers())
                for (Sheep s : p.serverLevel().getEntitiesOfClass(
                    Sheep.class, p.getBoundingBox().inflate(64), LivingEntity::isAlive))
                    s.setColor(DyeColor.PINK);
        }
    }

    private static void clearSkies(MinecraftServer server) {
        // Clear for 24000 ticks, with no rain or thunder.
        server.overworld().setWeatherParameters(24000, 0, false, false);
    }

    @Nullable
    public static Law law(MinecraftServer server) {
        WorldState state = WorldState.get(server);
        // An empty string means no law is in force.
        if (state.law.isEmpty()) return null;
        // An unknown stored name, such as a renamed constant, counts as no law.
        try { return Law.valueOf(state.law); } catch (IllegalArgumentException e) { return null; }
    }

    private static void tickLaw(MinecraftServer server) {
        // Runs on tick 37 of every 100.
        if (server.getTickCount() % 100 != 37) return;
        WorldState state = WorldState.get(server);
        Law law = law(server);
        if (law == null) return;
        // Once the end time passes, the law is cleared and announced, and no effect runs on this
        // pass.
        if (server.overworld().getGameTime() > state.lawUntil) {
            state.law = ""; state.setDirty();
            Component news = Component.literal("\ud83d\udcdc The law \"" + law.motion + "\" has expired. Carry on.")
                .withColor(0xA0A0A0);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(news);
            return;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!p.isAlive()) continue;
            switch (law) {
                // more speed
                case CASUAL_FRIDAY -> p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 140, 0, true, false, true));
                // A 5-tick saturation burst every 100 ticks, with no icon.
                case FEAST_DAY -> p.addEffect(new MobEffectInstance(MobEffects.SATURATION, 5, 0, true, false, false));
                // random crops near each player grow
                case DOUBLE_HARVEST -> {
                    ServerLevel level = p.serverLevel();
                    BlockPos c = p.blockPosition();
                    for (int i = 0; i < 40; i++) {
                        // Samples 40 spots per player per pass: x and z offsets from -12 to 12, y
                        // from -3 to 3.
                        BlockPos pos = c.offset(level.random.nextInt(25) - 12, level.random.nextInt(7) - 3, level.random.nextInt(25) - 12);
                        BlockState s = level.getBlockState(pos);
                        // Crops already at full age are skipped, and the same spot may be picked
                        // twice.
                        if (s.getBlock() instanceof CropBlock crop && !crop.isMaxAge(s)) {
                            crop.growCrops(level, pos, s);
                            Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(pos), 2, 0.2, 0.02);
                        }
                    }
                }
                default -> {}
            }
        }
        // While NO_RAIN holds, any rain found is replaced by 6000 clear ticks.
        if (law == Law.NO_RAIN && server.overworld().isRaining()) server.overworld().setWeatherParameters(6000, 0, false, false);
    }

    /** per-spawn hooks for the silly laws (PINK_SHEEP/CREEPER_HATS) */
    public static void onSpawn(Entity e, boolean fromDisk) {
        // Entities loaded from disk and client-side entities are left alone, so only new spawns
        // are changed.
        if (fromDisk || e.level().isClientSide || !(e.level() instanceof ServerLevel sl)) return;
        Law law = law(sl.getServer());
        if (law == Law.CREEPER_HATS && e instanceof Creeper c
            && c.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) {
            c.setItemSlot(EquipmentSlot.HEAD, new ItemStack(
                sl.random.nextBoolean() ? Items.CARVED_PUMPKIN : Items.LEATHER_HELMET));
            // A drop chance of zero means the hat is never dropped on death.
            c.setDropChance(EquipmentSlot.HEAD, 0f);
        }
        if (law == Law.PINK_SHEEP && e instanceof Sheep s)
            s.setColor(DyeColor.PINK);
    }

    /** Law-of-the-day chat mangling. Returns possibly a modified message. */
    public static String onChat(ServerPlayer p, String message) {
        Law law = law(p.server);
        if (law == Law.PIRATE_DAY) {
            // One of four suffixes is appended at random to every message.
            String[] arr = {" Arr!", " Arrr!", " Yarr!", " Arr, matey!"};
            return message + arr[p.getRandom().nextInt(arr.length)];
        }
        // The check ignores case. The message itself is left unchanged; only a public note is
        // sent.
        if (law == Law.SAY_PLEASE && !message.toLowerCase().contains("please")) {
            // The note comes 10 ticks later, after the chat line, and goes to every player online.
            Scheduler.after(10, () -> {
                Component note = Component.literal("(Hera noticed that " + p.getGameProfile().getName() + " didn't say please.)")
                    .withStyle(s -> s.withColor(God.HERA.color).withItalic(true));
                for (ServerPlayer q : p.server.getPlayerList().getPlayers()) q.sendSystemMessage(note);
            });
        }
        return message;
    }

    public static void clear() {
        // finish releases the gods before the meeting is dropped.
        if (active != null) finish(active);
        active = null;
        // Hall timers restart from scratch afterwards.
        IN_HALL.clear();
    }
}
