/*
 * Runs a scripted courtroom scene in the Olympus dimension. start picks a presiding god and an
 * accuser from the council, then a case, a mishap and a spot, spawns the accused mortal, and
 * stores it all in the single static active Trial. tick runs on each server tick. When nothing is
 * active it only tries autoStart; otherwise it advances the trial by its counter t, firing
 * dialogue and effects at fixed tick numbers until it calls for a verdict. Votes come back through
 * verdict, which either decides at once or tallies; decide stores the verdict and tick, after
 * which tick hands control to outcome. The scene closes through finish, which discards the spawned
 * entities, releases the gods and clears active.
 */
package com.melviro.world;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Judgment Hall. A mortal is dropped in front of the council, accused,
 * heckled and asked to plead; often a mishap follows. Then the gods in the hall
 * vote on the verdict with clickable buttons in chat (or the judge decides alone
 * if nobody else is there): pardon, lightning, a chicken, or the stables.
 */
public final class HeroTrial {
    /**
     * Only static members; the one running trial lives in the static field active, so there is
     * nothing to instantiate.
     */
    private HeroTrial() {}

    /** The character id used for the accused. */
    public static final String HERO = "hero";

    /** Tag on the chickens a hero becomes, so the population cap can find them. */
    private static final String EX_HERO_TAG = "melviro_ex_hero";

    /**
     * In game ticks at 20 per second: 20*60*25 = 30000 ticks, or 25 minutes. This is the wait
     * between a god's trials, counted from each start.
     */
    private static final long COOLDOWN = 20 * 60 * 25;
    /**
     * 9600 ticks, or 8 minutes: the wait autoStart arms the first time it sees a god with no
     * judge_next value.
     */
    private static final long FIRST_DELAY = 20 * 60 * 8;
    /**
     * 1200 ticks, one minute after the vote is called, before an unanswered case is dismissed as a
     * pardon. The reminders at 400 and 800 ticks stop at this limit too.
     */
    private static final int PATIENCE = 20 * 60;

    /**
     * The lowercase constant names are the arguments the chat buttons send to /verdict, and
     * verdict parses them back with valueOf. Renaming a constant therefore breaks its button.
     */
    public enum Verdict { PARDON, SMITE, CHICKEN, STABLES }

    /**
     * NONE must stay first: start draws a real mishap from ordinal 1 upwards, so whatever sits at
     * ordinal 0 can only come from the one-in-five branch.
     */
    private enum Mishap { NONE, PIGEON, FAINT, MUM, LAWYER, SPEECH, FAN, SNEEZE, WRONG }

    //  - THE CASES

    private record Heckle(God god, String line) {}

    /**
     * The name is also the value kept in judge_last, so two cases sharing a name would count as
     * the same case when start avoids a repeat; first() uses the word before its first space.
     */
    private record Case(String name, String crime, String defence, Heckle... heckles) {}

    /**
     * Each case carries exactly two heckles, used only if the heckling god is in the council and
     * is not presiding.
     */
    private static final Case[] CASES = {
        new Case("Gerald the Slightly Brave",
            "claims he is faster than Hermes. FASTER THAN HERMES.",
            "In my defence... I AM quite fast.",
            new Heckle(God.HERMES, "Race me. RIGHT NOW. Outside."),
            new Heckle(God.ARES, "Hubris! Delicious hubris!")),
        new Case("Timon of Somewhere",
            "says his goat is prettier than Aphrodite.",
            "Have you SEEN my goat?",
            new Heckle(God.APHRODITE, "...Is it, though? IS IT?"),
            new Heckle(God.DIONYSUS, "I've met the goat. It IS a very pretty goat.")),
        new Case("Brutus the Moderately Strong",
            "beat Ares in an arm-wrestle. And told EVERYONE.",
            "He slipped! On his own spear!",
            new Heckle(God.ARES, "I SLIPPED. It doesn't count if I slipped."),
            new Heckle(God.ATHENA, "He did slip. I have it written down.")),
        new Case("Kevin",
            "named his chicken 'Zeus'.",
            "It's a very majestic chicken!",
            new Heckle(God.ZEUS, "...Is it? Is it majestic?"),
            new Heckle(God.HERA, "It is quite majestic, dear.")),
        new Case("Doris of Thebes",
            "said the Oracle is 'just guessing'.",
            "She told me I'd meet a tall, dark stranger. It was a WALL.",
            new Heckle(God.APOLLO, "The Oracle is NEVER just guessing. ...Usually."),
            new Heckle(God.HERMES, "To be fair, it was a very tall wall.")),
        new Case("Philo the Unwashed",
            "sneezed on an altar. MID-PRAYER.",
            "It was a very holy sneeze?",
            new Heckle(God.HESTIA, "My hearth, Philo. My HEARTH."),
            new Heckle(God.DEMETER, "Bless you. And also: how DARE you.")),
        new Case("Leon of the Big Statue",
            "built a statue of himself. It's taller than Zeus'.",
            "In fairness, I'm a very tall man.",
            new Heckle(God.ZEUS, "Measure it. MEASURE IT."),
            new Heckle(God.HEPHAESTUS, "Nice masonry, actually. Terrible nose.")),
        new Case("Agatha the Sceptic",
            "told everyone the gods aren't real.",
            "In my defence... I really didn't think you were.",
            new Heckle(God.POSEIDON, "...Awkward."),
            new Heckle(God.ATHENA, "Bold opening statement.")),
        new Case("Icarus Junior",
            "flew too close to Olympus. With WAX wings. He's dripping on the floor.",
            "In my defence, the sun was really far away yesterday.",
            new Heckle(God.APOLLO, "The sun has FEELINGS, you know."),
            new Heckle(God.HEPHAESTUS, "Wax. WAX. Who taught him engineering?")),
        new Case("Epeius the Carpenter",
            "sold Troy a very large wooden horse. With a 'no refunds' policy.",
            "It said GIFT on it! In big letters!",
            new Heckle(God.ATHENA, "That was technically OUR idea."),
            new Heckle(God.POSEIDON, "I liked that horse.")),
        new Case("Pythagoras' Nephew",
            "proved that Zeus is only 'approximately' all-powerful.",
            "The maths doesn't lie!",
            new Heckle(God.ZEUS, "APPROXIMATELY?!"),
            new Heckle(God.ATHENA, "...His working is correct, actually.")),
        new Case("Harold the Hungry",
            "ate one of Demeter's sacred apples. Then another. Then the whole tree.",
            "They were VERY good apples.",
            new Heckle(God.DEMETER, "My TREE!"),
            new Heckle(God.DIONYSUS, "Respect.")),
        new Case("Stephanos the Streamer",
            "livestreamed a sacred ritual. With commentary.",
            "Chat said it was fine!",
            new Heckle(God.HERMES, "What's a stream? Can I deliver it?"),
            new Heckle(God.APOLLO, "Did he at least use good lighting?")),
        new Case("Xenia the Unimpressed",
            "gave the Olympic Games one star. 'Too many naked people.'",
            "It was a COLD day!",
            new Heckle(God.ARES, "ONE star?!"),
            new Heckle(God.APHRODITE, "...She's not wrong.")),
        new Case("Dennis",
            "used Poseidon's trident as a fork. At a PICNIC.",
            "It was a very nice picnic.",
            new Heckle(God.POSEIDON, "I can still taste the potato salad."),
            new Heckle(God.HESTIA, "Did he at least bring enough for everyone?")),
        new Case("Melina of the Many Cats",
            "declared her cats more divine than Artemis' hounds.",
            "Cats ARE divine. Ask the Egyptians.",
            new Heckle(God.ARTEMIS, "We don't talk about the Egyptians."),
            new Heckle(God.HERA, "...She has a point about the cats.")),
    };

    /** Generic catcalls to top up the heckles. */
    private static final String[] GENERIC = {
        "Hubris! Delicious hubris!",
        "Classic mortal.",
        "Oh, this'll be good.",
        "Smite him! ...Or don't. I'm easy.",
        "I object! To everything!",
        "*munches grapes loudly*",
    };

    /**
     * All state for one running scene. Its counter t is the single clock for arrival, mishap, vote
     * and outcome, and every scripted beat is keyed to it.
     */
    private static final class Trial {
        final ServerLevel olympus;
        final ServerPlayer judge;
        final Case c;
        final Mishap mishap;
        final Map<God, GodEntity> council;
        final God presiding, accuser;
        final Vec3 spot;
        final List<Heckle> heckles = new ArrayList<>();
        CharacterEntity hero;
        @Nullable CharacterEntity mum;
        @Nullable Chicken pigeon;
        /**
         * Holds the goat from the LAWYER mishap. Like mum and pigeon, it stays null unless that
         * mishap spawned it, and end and finish discard it.
         */
        @Nullable net.minecraft.world.entity.Entity extra;

        /** The vote: who may vote, their votes, and who earns the chicken award. */
        final java.util.Set<UUID> voters = new java.util.HashSet<>();
        /**
         * One entry per voter; a second vote from the same player overwrites the first. So
         * votes.size() counts the voters who have voted and never exceeds voters.size().
         */
        final Map<UUID, Verdict> votes = new java.util.HashMap<>();
        /**
         * Filled when the verdict is decided: the chicken voters, every voter on a tie, or a lone
         * judge choosing chicken. They get the chicken award only when the transformation happens
         * at outcome tick 30.
         */
        final java.util.Set<UUID> chickenVoters = new java.util.HashSet<>();
        /**
         * Incremented at the top of tick before anything else, so the first scripted tick is 1.
         */
        int t;
        /** The tick the vote was called (-1 until then). */
        int askedAt = -1;
        /**
         * Once this is non-null, tick skips the script and routes every call to outcome, and
         * verdict() rejects further votes.
         */
        @Nullable Verdict verdict;
        /**
         * True when the judge alone chose or a vote had a single winner; false for a tie or a
         * timeout. Only PARDON reads it, to decide whether the presiding god announces the pardon
         * at outcome tick 0.
         */
        boolean byJudge;
        /**
         * Set to t + 1 by decide. On the next tick, once t has been incremented, outcome sees r =
         * 0 for its first beat.
         */
        int verdictAt = -1;

        Trial(ServerLevel olympus, ServerPlayer judge, Case c, Mishap mishap,
              Map<God, GodEntity> council, God presiding, God accuser, Vec3 spot) {
            this.olympus = olympus; this.judge = judge; this.c = c; this.mishap = mishap;
            this.council = council; this.presiding = presiding; this.accuser = accuser;
            this.spot = spot;
        }

        /**
         * "Gerald the Slightly Brave" gives "Gerald"; a one-word name such as "Kevin" is returned
         * whole.
         */
        String first() { return c.name.split(" ")[0]; }
    }

    /**
     * At most one trial runs at a time across the whole server, and null means idle. start,
     * onThroneSat and autoStart all refuse or skip while this is set.
     */
    @Nullable private static Trial active;

    /**
     * True from the moment start sets active until finish clears it.
     */
    public static boolean busy() { return active != null; }

    /**
     * A squared distance from the origin on X and Z below 1600 means within 40 blocks
     * horizontally. The Y test limits the hall to 20 blocks above or below the floor. Example: a
     * god at X 30, Z 25, five blocks above the floor, is inside, since 900 + 625 = 1525.
     */
    private static boolean inHall(ServerPlayer p) {
        return p.level().dimension() == ModDimensions.OLYMPUS
            && p.getX() * p.getX() + p.getZ() * p.getZ() < 40 * 40
            && Math.abs(p.getY() - OlympusLayout.FLOOR_Y) < 20;
    }

    /** When a god sits the throne: arms the first timer, or starts a due trial shortly after. */
    public static void onThroneSat(ServerPlayer p) {
        // judge_next holds the game time when this god is next due; 0 means it was never set.
        GodData d = Powers.data(p);
        long now = p.level().getGameTime();
        long next = d.vars.getLong("judge_next");
        // The first sit only arms the timer, 6000 ticks (five minutes) ahead, and never starts a
        // trial.
        if (next == 0) { d.vars.putLong("judge_next", now + 6000L); return; }
        // The start is deferred through Scheduler.after, and the lambda rechecks that the player
        // is still connected and seated, since they may have left the throne meanwhile. start
        // itself rechecks everything else.
        if (active == null && now >= next)
            Scheduler.after(50, () -> { if (!p.hasDisconnected() && Thrones.isSeated(p)) start(p); });
    }

    @Nullable
    private static God firstPresent(Map<God, GodEntity> c, @Nullable God not, God... order) {
        // Preferred gods are tried in the given order. A god counts as present only if its entity
        // exists, is alive and is not scripted; not lets the caller keep presiding and accuser
        // different.
        for (God g : order) {
            GodEntity e = c.get(g);
            if (g != not && e != null && e.isAlive() && !e.scripted) return g;
        }
        // Fallback: any other eligible council member, in the map's iteration order. Returns null
        // only if no one but not is eligible.
        for (var e : c.entrySet())
            if (e.getKey() != not && e.getValue().isAlive() && !e.getValue().scripted) return e.getKey();
        return null;
    }

    public static boolean start(ServerPlayer judge) {
        // Refuses if any scene is running or the judge is outside the hall; returns true only when
        // a trial was created.
        if (active != null || CutsceneDirector.busy() || CouncilMeeting.busy() || !inHall(judge)) return false;
        GodData d = Powers.data(judge);
        if (!d.isGod()) return false;
        ServerLevel olympus = judge.serverLevel();
        Map<God, GodEntity> c = Council.find(olympus);

        // Zeus presides if eligible, else Hera, then Athena, then anyone. The accuser comes from
        // its own list and is never the presiding god, so a council with only one usable god
        // cannot hold a trial.
        God presiding = firstPresent(c, null, God.ZEUS, God.HERA, God.ATHENA);
        God accuser = firstPresent(c, presiding, God.HERMES, God.ATHENA, God.ARES, God.APOLLO);
        if (presiding == null || accuser == null) return false;

        //the case: random, but not the one last heard
        RandomSource r = judge.getRandom();
        // The do-while redraws while it hits the last-heard case, and the CASES.length > 1 guard
        // stops it looping forever if only one case existed. The chosen name is saved as
        // judge_last for the next draw.
        String last = d.vars.getString("judge_last");
        Case cs;
        do { cs = CASES[r.nextInt(CASES.length)]; } while (cs.name.equals(last) && CASES.length > 1);
        d.vars.putString("judge_last", cs.name);

        //the twist: one time in five none at all
        Mishap[] kinds = Mishap.values();
        // nextInt(5) == 0 gives NONE one time in five. Otherwise 1 + nextInt(8) picks one of the
        // eight real mishaps evenly, so each comes up in about a tenth of all trials.
        Mishap mishap = (r.nextInt(5) == 0) ? Mishap.NONE : kinds[1 + r.nextInt(kinds.length - 1)];

        //the judgment spot, nudged away from any player standing on it
        Vec3 spot = OlympusLayout.JUDGMENT;
        // Each player within 2.5 blocks of the spot, as it currently stands, pushes it 3 blocks
        // toward -Z. The test uses the already moved spot, so a second player moves it again only
        // if standing near the new position.
        for (ServerPlayer p : olympus.players())
            if (p.position().distanceToSqr(spot) < 2.5 * 2.5) spot = spot.add(0, 0, -3);

        Trial tr = new Trial(olympus, judge, cs, mishap, c, presiding, accuser, spot);
        //heckles from gods actually present; top up with generic catcalls
        for (Heckle h : cs.heckles) if (c.containsKey(h.god) && h.god != presiding) tr.heckles.add(h);
        // Top-up candidates are every council god except the presiding one. Each draw removes its
        // god, so no god gets two generic lines, though one may get a generic line after a case
        // heckle. With too few other gods the list stays short and tick skips the missing beats.
        List<God> others = new ArrayList<>(c.keySet());
        others.remove(presiding);
        while (tr.heckles.size() < 2 && !others.isEmpty()) {
            God g = others.remove(r.nextInt(others.size()));
            tr.heckles.add(new Heckle(g, GENERIC[r.nextInt(GENERIC.length)]));
        }

        //the hero: spawned high above the spot, to drop in
        CharacterEntity hero = CharacterEntity.create(olympus, HERO, "hero",
            spot.add(0, 12, 0), OlympusLayout.JUDGMENT_YAW, BodyPose.STAND, cs.name);
        // temporary and scripted mark the hero as belonging to the scene. No gravity is needed
        // because tick sets its height by hand during the drop, and it must stay where it is put.
        hero.temporary = true;
        hero.scripted = true;
        hero.setNoGravity(true);
        hero.setExpression(Expression.PANIC);
        olympus.addFreshEntity(hero);
        tr.hero = hero;
        //dozing gods wake and join the scene
        for (GodEntity e : c.values()) {
            // Every council god, not just the speakers, is woken and flagged inScene; finish
            // clears the flag again.
            if (e.isDozing()) e.wakeUp(false);
            e.inScene = true;
        }

        // Setting active makes tick run the scene from the next tick. The cooldown counts from
        // now, so it is spent even if the trial is later adjourned.
        active = tr;
        d.vars.putLong("judge_next", olympus.getGameTime() + COOLDOWN);
        return true;
    }

    //  - TICK

    private static void autoStart(MinecraftServer server) {
        // Runs once every 100 server ticks, at offset 50, and never while a cutscene runs.
        if (server.getTickCount() % 100 != 50 || CutsceneDirector.busy()) return;
        ServerLevel olympus = server.getLevel(ModDimensions.OLYMPUS);
        if (olympus == null) return;
        long now = olympus.getGameTime();
        java.util.Set<UUID> here = new java.util.HashSet<>();
        for (ServerPlayer p : olympus.players()) {
            GodData d = Powers.data(p);
            // Only gods in the hall who are not in a cutscene and not spectating count, and only
            // they are recorded in here.
            if (!d.isGod() || !inHall(p) || CutsceneDirector.isInCutscene(p) || p.isSpectator()) continue;
            here.add(p.getUUID());
            // computeIfAbsent keeps the first time seen, so since marks arrival and is not
            // refreshed by later passes.
            long since = IN_HALL.computeIfAbsent(p.getUUID(), k -> now);
            long next = d.vars.getLong("judge_next");
            if (next == 0) { d.vars.putLong("judge_next", now + FIRST_DELAY); continue; }
            // A god qualifies when due and present for over 800 ticks (40 seconds); the loop
            // breaks at the first successful start.
            if (now >= next && now - since > 40 * 20 && start(p)) break;
        }
        //whoever left forgets how long they have been there: re-arrival is a fresh wait
        IN_HALL.keySet().retainAll(here);
    }

    /** The game time each god entered the judgment hall (for the auto-start). */
    private static final Map<UUID, Long> IN_HALL = new HashMap<>();

    /**
     * Chat goes only to players inside the hall, not to everyone in the dimension.
     */
    private static void broadcast(Trial tr, Component line) {
        for (ServerPlayer p : tr.olympus.players())
            if (inHall(p)) p.sendSystemMessage(line);
    }

    /**
     * Every spoken god line goes through here. A missing or dead god makes the beat silent, with
     * no chat line either.
     */
    private static void god(Trial tr, God g, String text, Expression face, Gesture move, @Nullable net.minecraft.world.entity.Entity lookAt) {
        GodEntity e = tr.council.get(g);
        if (e == null || !e.isAlive()) return;
        if (e.isDozing()) e.wakeUp(false);
        if (lookAt != null) e.setLookTarget(lookAt);
        // Bubble and face last 40 ticks plus 2 per character, capped at 160. A 30-character line
        // shows for 100 ticks; any line of 60 characters or more shows for 160.
        int ticks = Math.min(160, 40 + text.length() * 2);
        e.sayBubble(text, ticks);
        e.flashExpression(face, ticks);
        // Gesture.NONE from the caller means just talk, so it is swapped for TALK.
        e.playGesture(move == Gesture.NONE ? Gesture.TALK : move, 45);
        e.setTalking(true);
        // The talking flag clears after 12 ticks plus one per two characters, at most 60; a
        // 30-character line gives 27 ticks.
        Scheduler.after(Math.min(60, 12 + text.length() / 2), () -> e.setTalking(false));
        broadcast(tr, Component.literal(g.displayName + ": ").withColor(g.color)
            .append(Component.literal(text).withColor(0xF2EEDD)));
        // The sound plays at the god's entity, using that god's own voice and pitch.
        tr.olympus.playSound(null, e.getX(), e.getY(), e.getZ(), g.voice.sound, SoundSource.NEUTRAL, 0.7f, g.voicePitch);
    }

    /**
     * Dead or absent mortals are skipped, which is why the hero's lines fall silent after the
     * chicken transformation.
     */
    private static void mortal(Trial tr, CharacterEntity who, String text, Expression face, Gesture move) {
        if (who == null || !who.isAlive()) return;
        Characters.say(who, null, text, face, move);
        broadcast(tr, Component.literal(who.getName().getString() + ": ").withColor(0xC8B89A)
            .append(Component.literal(text).withColor(0xF2EEDD)));
    }

    /**
     * Points every alive council god at the target; finish later resets each look target to null.
     */
    private static void everyoneLooksAt(Trial tr, net.minecraft.world.entity.Entity target) {
        for (GodEntity e : tr.council.values())
            if (e.isAlive()) e.setLookTarget(target);
    }

    /**
     * Pitch is fixed at 1; god voices use their own pitch in god instead.
     */
    private static void sound(Trial tr, Vec3 at, SoundEvent s, float volume) {
        tr.olympus.playSound(null, at.x, at.y, at.z, s, SoundSource.NEUTRAL, volume, 1f);
    }

    /**
     * Idle, it only tries autoStart. Active, it runs the guards, then either outcome or the
     * scripted beats. Each beat is keyed to an exact tick number, so it fires once.
     */
    public static void tick(MinecraftServer server) {
        Trial tr = active;
        if (tr == null) { autoStart(server); return; }
        tr.t++;
        CharacterEntity hero = tr.hero;
        // A dead or missing hero ends the trial at once, except under CHICKEN. There outcome
        // discards the hero itself at tick 30 and must keep running to its end.
        if (hero == null || (!hero.isAlive() && tr.verdict != Verdict.CHICKEN)) { finish(tr); return; }
        //judge gone or a cutscene running: case adjourned, on the spot
        if (tr.judge.hasDisconnected() || !inHall(tr.judge) || CutsceneDirector.busy()) {
            // Before a verdict, the presiding god announces adjournment and the hero, mum and goat
            // vanish with a puff. After a verdict, the outcome is simply cut short and finish
            // removes whatever remains without effects.
            if (tr.verdict == null) {
                god(tr, tr.presiding, "The judge has left the building. Case adjourned!", Expression.BORED,
                    Gesture.SLAM, null);
                poof(tr, hero);
                poof(tr, tr.mum);
                poof(tr, tr.extra);
            }
            finish(tr);
            return;
        }

        // Once a verdict exists, the script below is skipped entirely; r counts from 0 on the tick
        // after decide.
        if (tr.verdict != null) { outcome(tr, tr.t - tr.verdictAt); return; }

        int t = tr.t;

        //  - ARRIVAL

        if (t == 1) {
            // Tick 1 is the first tick after start, since t is incremented before this check.
            god(tr, tr.accuser, "Special delivery!", Expression.HAPPY, Gesture.WAVE, hero);
            sound(tr, tr.spot, ModSounds.SLIDE_WHISTLE.get(), 1.2f);
            hero.playGesture(Gesture.RUN);
            everyoneLooksAt(tr, hero);
        }
        if (t <= 18) { //drop from the sky
            // Height above the spot is 12 * (1 - f²): 12 blocks at t = 0, 9 at t = 9 (f = 0.5) and
            // 0 at t = 18, so the fall speeds up like a real drop.
            double f = t / 18.0;
            Vec3 at = tr.spot.add(0, 12 * (1.0 - f * f), 0);
            hero.setPos(at.x, at.y, at.z);
            hero.setHome(at, OlympusLayout.JUDGMENT_YAW);
            Fx.burst(tr.olympus, ParticleTypes.CLOUD, at.add(0, 1, 0), 1, 0.2, 0.01);
        }
        // t = 18 is also the last drop tick, so the hero sits exactly on the spot when the landing
        // effects fire.
        if (t == 18) {
            hero.playGesture(Gesture.TRIP); //lands on their face, obviously
            Fx.burst(tr.olympus, ParticleTypes.POOF, tr.spot.add(0, 0.3, 0), 20, 0.5, 0.05);
            sound(tr, tr.spot, ModSounds.BONK.get(), 1f);
            Fx.shakeNear(tr.olympus, tr.spot, 16, 0.6f, 8);
        }
        if (t == 52) hero.playGesture(Gesture.STAND_UP, 40);
        if (t == 80) mortal(tr, hero, "...Ow. Where am I? Is this Olympus? It's very shiny.", Expression.SHOCKED, Gesture.LOOK_AROUND);

        //  - THE ACCUSATION

        if (t == 140) {
            // The crime text is appended right after the name, so each crime string starts
            // lowercase and reads as the end of this sentence.
            god(tr, tr.accuser, "Your Honours! This mortal, " + tr.c.name + ", " + tr.c.crime, Expression.ANGRY, Gesture.POINT, hero);
            sound(tr, tr.spot, ModSounds.GASP_CROWD.get(), 0.9f);
        }
        // The heckle beats are skipped when start found too few gods; the rest of the timeline
        // stays the same.
        if (t == 215 && tr.heckles.size() > 0)
            god(tr, tr.heckles.get(0).god, tr.heckles.get(0).line, Expression.ANGRY, Gesture.NONE, hero);
        if (t == 270 && tr.heckles.size() > 1)
            god(tr, tr.heckles.get(1).god, tr.heckles.get(1).line, Expression.SMUG, Gesture.NONE, hero);
        if (t == 330)
            god(tr, tr.presiding, "Order! ORDER! ...Mortal. How do you plead?", Expression.ANGRY, Gesture.SLAM, hero);
        if (t == 390) mortal(tr, hero, tr.c.defence, Expression.AWKWARD, Gesture.SHRUG);

        //  - THE MISHAP

        int ask = tr.mishap == Mishap.NONE ? 450 : 560;
        // The vote is called at 450 with no mishap, or at 560 after one, giving each mishap 110
        // ticks. mishap gets m = t - 450, so m runs 0 to 109 and every mishap beat must fall in
        // that range.
        if (t >= 450 && t < ask) mishap(tr, t - 450);

        //  - THE VOTE

        if (t == ask) ask(tr);
        // askedAt stays -1 until ask runs, so the waiting logic starts only once the vote has been
        // called.
        if (tr.askedAt >= 0) {
            int waited = t - tr.askedAt;
            // Reminders fire after 400 and 800 ticks of waiting; 1200 is excluded by the PATIENCE
            // test.
            if (waited > 0 && waited % 400 == 0 && waited < PATIENCE)
                god(tr, tr.presiding, "Well? We haven't got all eternity. ...Well, we do. But still.", Expression.BORED, Gesture.NONE, tr.judge);
            //in a multiplayer vote, after 30 seconds the votes cast so far decide
            if (tr.voters.size() > 1 && !tr.votes.isEmpty() && waited >= 30 * 20) { tally(tr); return; }
            // Reached in a lone-judge trial, or in a vote where nobody voted within the minute; a
            // vote with at least one ballot is tallied at 600 ticks, before this. decide gets
            // byJudge false, so this line stands in for the PARDON announcement.
            if (waited >= PATIENCE) {
                //no answer at all: the case is dismissed
                god(tr, tr.presiding, "No answer? We'll call that a pardon. Case dismissed! Lunch!", Expression.BORED, Gesture.SLAM, hero);
                decide(tr, Verdict.PARDON, false);
            }
        }
    }

    //  - THE TURNS

    private static void mishap(Trial tr, int m) {
        // Each mishap reads m, its tick within the 110-tick window, and fires beats at exact
        // values. NONE has no case because its window is empty and this is never called for it.
        CharacterEntity hero = tr.hero;
        switch (tr.mishap) {
            case PIGEON -> {
                if (m == 0) {
                    // The pigeon is a renamed chicken dropped 6 blocks above the hero. create may
                    // return null, so later beats check tr.pigeon before using it.
                    Chicken bird = EntityType.CHICKEN.create(tr.olympus);
                    if (bird != null) {
                        bird.moveTo(hero.getX(), hero.getY() + 6, hero.getZ(), 0f, 0f);
                        bird.setCustomName(Component.literal("A Pigeon"));
                        tr.olympus.addFreshEntity(bird);
                        tr.pigeon = bird;
                    }
                }
                if (m == 25 && tr.pigeon != null && tr.pigeon.isAlive()) {
                    // At m = 25 it is forced to ride the hero; SMITE and CHICKEN later dismount
                    // it.
                    tr.pigeon.startRiding(hero, true);
                    Fx.burst(tr.olympus, ParticleTypes.CLOUD, hero.position().add(0, 2.2, 0), 6, 0.2, 0.02);
                }
                if (m == 35) mortal(tr, hero, "...Is there something on my head?", Expression.WORRIED, Gesture.NONE);
                if (m == 85) god(tr, tr.accuser, "The pigeon has chosen him. That's actually a very good omen.", Expression.SHOCKED, Gesture.POINT, hero);
            }
            case FAINT -> {
                if (m == 0) {
                    hero.playGesture(Gesture.FAINT);
                    hero.sayBubble("*faints*", 40);
                    sound(tr, hero.position(), ModSounds.GASP_CROWD.get(), 0.6f);
                }
                if (m == 55) hero.playGesture(Gesture.STAND_UP, 40);
                if (m == 70) mortal(tr, hero, "I'm up! I'm up. Carry on.", Expression.AWKWARD, Gesture.NONE);
                if (m == 95) {
                    // Aphrodite speaks if in the council, else Dionysus, else the accuser.
                    // containsKey does not check that the god is alive, and god() stays silent for
                    // a dead one.
                    God fan = tr.council.containsKey(God.APHRODITE) ? God.APHRODITE
                        : tr.council.containsKey(God.DIONYSUS) ? God.DIONYSUS : tr.accuser;
                    god(tr, fan, "Dramatic. I like him.", Expression.HAPPY, Gesture.CLAP, hero);
                }
            }
            case MUM -> {
                if (m == 0) { //bamf in beside them
                    Vec3 at = hero.position().add(1.4, 0, 0.6);
                    // The mum is another HERO character with a random look from mortal_3 to
                    // mortal_6 (3 + nextInt(4)). She is placed 1.4 blocks toward +X and 0.6 toward
                    // +Z of the hero and named from first().
                    CharacterEntity mum = CharacterEntity.create(tr.olympus, HERO, "mortal_" + (3 + tr.judge.getRandom().nextInt(4)),
                        at, 180f, BodyPose.STAND, tr.first() + "'s Mum");
                    mum.temporary = true;
                    mum.scripted = true;
                    mum.setNoGravity(true);
                    tr.olympus.addFreshEntity(mum);
                    tr.mum = mum;
                    Fx.burst(tr.olympus, ParticleTypes.POOF, at.add(0, 1, 0), 16, 0.4, 0.04);
                    sound(tr, at, ModSounds.POOF.get(), 0.9f);
                }
                if (m == 12) mortal(tr, tr.mum, "That's MY BOY! He's a GOOD boy! He didn't MEAN it!", Expression.ANGRY, Gesture.POINT);
                if (m == 75) mortal(tr, hero, "MUM! Not NOW!", Expression.AWKWARD, Gesture.FACEPALM);
            }
            case LAWYER -> {
                if (m == 0) {
                    Goat goat = EntityType.GOAT.create(tr.olympus);
                    if (goat != null) {
                        Vec3 at = hero.position().add(-1.4, 0, 0.5);
                        goat.moveTo(at.x, at.y, at.z, 180f, 0f);
                        goat.setCustomName(Component.literal("Legal Counsel"));
                        // With no AI and no damage the goat stays where it was placed for the
                        // scene; end and finish discard it.
                        goat.setNoAi(true);
                        goat.setInvulnerable(true);
                        tr.olympus.addFreshEntity(goat);
                        tr.extra = goat;
                        Fx.burst(tr.olympus, ParticleTypes.POOF, at.add(0, 0.8, 0), 14, 0.4, 0.04);
                        sound(tr, at, ModSounds.POOF.get(), 0.8f);
                    }
                    // The line is said even if the goat could not be created; the later beats
                    // check tr.extra, and god() accepts a null look target.
                    mortal(tr, hero, "I'd like my lawyer to speak for me.", Expression.SMUG, Gesture.POINT);
                }
                if (m == 45 && tr.extra != null) {
                    tr.olympus.playSound(null, tr.extra.getX(), tr.extra.getY(), tr.extra.getZ(),
                        SoundEvents.GOAT_SCREAMING_AMBIENT, SoundSource.NEUTRAL, 1.2f, 1f);
                    broadcast(tr, Component.literal("Legal Counsel: ").withColor(0xC8B89A)
                        .append(Component.literal("BAAAAAAAAH.").withColor(0xF2EEDD)));
                }
                if (m == 85) god(tr, tr.accuser, "Is that goat... qualified?", Expression.SUSPICIOUS, Gesture.POINT, tr.extra);
            }
            case SPEECH -> {
                if (m == 0) mortal(tr, hero, "Your Honours, before you decide, allow me to explain. It all began when I was a small boy...", Expression.DETERMINED, Gesture.READ_SCROLL);
                if (m == 30) { //up to four gods other than the presiding one nod off
                    int n = 0;
                    for (GodEntity e : tr.council.values())
                        if (e.isAlive() && e.god() != tr.presiding && n++ < 4) {
                            e.playGesture(Gesture.DOZE, 70);
                            e.flashExpression(Expression.SLEEPY, 70);
                            e.sayBubble("Zzz...", 60);
                        }
                }
                if (m == 85) mortal(tr, hero, "...and THAT is why I deserve- hello? Are you all ASLEEP?", Expression.ANGRY, Gesture.GASP);
                if (m == 100) god(tr, tr.presiding, "Hm? What? Present! ...I mean. Noted. Very moving.", Expression.SHOCKED, Gesture.NONE, hero);
            }
            case FAN -> {
                if (m == 0) {
                    // The hero turns to the judge for the fan beats, and the shield given at m =
                    // 45 stays in hand through the outcome.
                    hero.setLookTarget(tr.judge);
                    mortal(tr, hero, "Wait. Oh my gods. It's YOU! I'm your BIGGEST fan!", Expression.ADORING, Gesture.CHEER);
                }
                if (m == 45) {
                    hero.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SHIELD));
                    mortal(tr, hero, "Could you sign my shield? Make it out to " + tr.first() + "!", Expression.ADORING, Gesture.RAISE_WEAPON);
                }
                if (m == 85) {
                    // Ares heckles only if in the council and not presiding; otherwise the accuser
                    // takes the line.
                    God g = tr.council.containsKey(God.ARES) && tr.presiding != God.ARES ? God.ARES : tr.accuser;
                    god(tr, g, "Bias! BIAS! The judge has a FAN CLUB!", Expression.ANGRY, Gesture.POINT, tr.judge);
                }
            }
            case SNEEZE -> {
                if (m == 0) hero.sayBubble("Ah... ah...", 30);
                if (m == 18) {
                    hero.playGesture(Gesture.GASP, 20);
                    hero.sayBubble("ACHOO!", 30);
                    // The sneeze cloud starts at head height, 1.6 blocks up, pushed half a block
                    // along the hero's look direction.
                    Fx.burst(tr.olympus, ParticleTypes.SNEEZE, hero.position().add(0, 1.6, 0).add(hero.getLookAngle().scale(0.5)), 20, 0.3, 0.1);
                }
                if (m == 45) god(tr, tr.presiding, "...Bless you.", Expression.BORED, Gesture.NONE, hero);
                if (m == 62) {
                    hero.playGesture(Gesture.GASP, 20);
                    mortal(tr, hero, "Thank y- ACHOO!", Expression.AWKWARD, Gesture.NONE);
                    Fx.burst(tr.olympus, ParticleTypes.SNEEZE, hero.position().add(0, 1.6, 0).add(hero.getLookAngle().scale(0.5)), 30, 0.4, 0.12);
                }
                if (m == 95) {
                    God g = tr.council.containsKey(God.HESTIA) && tr.presiding != God.HESTIA ? God.HESTIA : tr.accuser;
                    god(tr, g, "Not on the FLOOR, dear. We just had it polished.", Expression.WORRIED, Gesture.NONE, hero);
                }
            }
            case WRONG -> {
                // The accuser notes the mix-up using the case name, but the trial and its verdict
                // go on under that same case.
                if (m == 0) god(tr, tr.accuser, "...Hang on. You're not " + tr.c.name + ".", Expression.SUSPICIOUS, Gesture.THINK, hero);
                if (m == 40) mortal(tr, hero, "I'm Steve. I was just buying bread.", Expression.AWKWARD, Gesture.SHRUG);
                if (m == 85) god(tr, tr.accuser, "...Close enough. They all look the same from up here.", Expression.BORED, Gesture.SHRUG, hero);
            }
        }
    }

    //  - THE POLL

    /** Calls for the verdict: with other gods in the hall it is a vote, with
     *  buttons in each voter's chat; otherwise the judge decides alone. */
    private static void ask(Trial tr) {
        // Recording askedAt starts the wait in tick; ask runs once, on the tick equal to ask.
        tr.askedAt = tr.t;
        String name = tr.judge.getGameProfile().getName();
        //eligible voters: the judge and every other god standing in the hall
        tr.voters.add(tr.judge.getUUID());
        for (ServerPlayer p : tr.olympus.players())
            if (inHall(p) && Powers.data(p).isGod() && !p.isSpectator())
                tr.voters.add(p.getUUID());

        // With another god present, every voter gets buttons and the majority decides. Alone, only
        // the judge gets buttons, and verdict() treats the first valid click as final.
        if (tr.voters.size() > 1) {
            god(tr, tr.presiding, "The council will VOTE. Click your verdict! Majority wins. Ties go to... well. You'll see.",
                Expression.SMUG, Gesture.SLAM, null);
            for (ServerPlayer p : tr.olympus.players())
                if (tr.voters.contains(p.getUUID())) sendButtons(p);
            return;
        }
        god(tr, tr.presiding, name + ". You're the newest member of this council. YOU decide.", Expression.SMUG, Gesture.POINT, tr.judge);
        everyoneLooksAt(tr, tr.judge);
        sendButtons(tr.judge);
    }

    private static void sendButtons(ServerPlayer to) {
        MutableComponent buttons = Component.literal("   ⚖ ").withColor(0xFFD23F)
            .append(button("Pardon", 0x7CFC7C, "pardon", "Mercy! (Boring.)"))
            .append(Component.literal("  "))
            .append(button("Smite", 0xFFD23F, "smite", "A little lightning never hurt anyone. Much."))
            .append(Component.literal("  "))
            .append(button("Chicken", 0xFFFFFF, "chicken", "Turn him into a chicken. A classic."))
            .append(Component.literal("  "))
            .append(button("Clean the Stables", 0xC8A26B, "stables", "The stables of Augeas. All of them."));
        to.sendSystemMessage(buttons);
        // The hint lists the same four arguments the buttons send.
        to.sendSystemMessage(Component.literal("   (Click one, or type /verdict pardon|smite|chicken|stables)").withColor(0x808080));
    }

    /**
     * Each button runs /verdict with its arg on click and shows the hover text; arg must be a
     * Verdict name in lowercase.
     */
    private static Component button(String label, int color, String arg, String hover) {
        return Component.literal("[" + label + "]").withStyle(s -> s.withColor(color).withBold(true)
            .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/verdict " + arg))
            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(hover))));
    }

    /** Cast a vote (or, for the judge alone, decide). Null on success, else a
     *  reason for the sender. */
    @Nullable
    public static String verdict(ServerPlayer p, String choice) {
        Trial tr = active;
        // Votes are refused before ask has run and after a verdict exists, so late clicks on old
        // buttons do nothing.
        if (tr == null || tr.askedAt < 0 || tr.verdict != null)
            return "There's no case waiting for a verdict right now.";
        Verdict v;
        // Uppercasing uses Locale.ROOT, so chicken maps to CHICKEN whatever the server locale is.
        // Any other word returns the help text.
        try { v = Verdict.valueOf(choice.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { return "The council doesn't know that one. Try pardon, smite, chicken or stables."; }

        // In a lone-judge trial the judge's first valid choice is final, and byJudge is true.
        if (tr.voters.size() <= 1) { //the judge alone decides
            if (p != tr.judge) return "Only " + tr.judge.getGameProfile().getName() + " gets to decide this one. (Newest member's privilege.)";
            decide(tr, v, true);
            // The judge award is granted on every accepted vote or decision, here and in the vote
            // path below.
            Awards.grant(p, "judge");
            if (v == Verdict.CHICKEN) tr.chickenVoters.add(p.getUUID());
            return null;
        }

        // Only players recorded as voters in ask may vote, even if they are gods now standing in
        // the hall.
        if (!tr.voters.contains(p.getUUID())) return "You weren't in the hall when the vote started. Democracy is for people who show up.";
        boolean changed = tr.votes.containsKey(p.getUUID());
        tr.votes.put(p.getUUID(), v);
        Awards.grant(p, "judge");
        broadcast(tr, Component.literal("⚖ " + p.getGameProfile().getName()
            + (changed ? " changes their vote to " : " votes ") + label(v) + ".").withColor(0xFFD23F));
        // When every voter has voted, the tally runs at once. Otherwise tick tallies after 600
        // ticks, or the timeout pardons.
        if (tr.votes.size() >= tr.voters.size()) tally(tr);
        return null;
    }

    private static String label(Verdict v) {
        // Only STABLES reads differently from its constant name.
        return switch (v) { case PARDON -> "PARDON"; case SMITE -> "SMITE";
            case CHICKEN -> "CHICKEN"; case STABLES -> "THE STABLES"; };
    }

    private static void tally(Trial tr) {
        // EnumMap iterates in declaration order (PARDON, SMITE, CHICKEN, STABLES), which fixes
        // both the tie scan and the order of the summary.
        Map<Verdict, Integer> count = new EnumMap<>(Verdict.class);
        for (Verdict v : tr.votes.values()) count.merge(v, 1, Integer::sum);
        // One pass finds the highest count and keeps every verdict that reaches it. SMITE, SMITE,
        // CHICKEN gives best 2 and top [SMITE]. PARDON, SMITE gives best 1 and top [PARDON,
        // SMITE], a tie.
        int best = 0;
        List<Verdict> top = new ArrayList<>();
        for (var e : count.entrySet()) {
            if (e.getValue() > best) { best = e.getValue(); top.clear(); }
            if (e.getValue() == best) top.add(e.getKey());
        }
        // The summary lists only verdicts that got votes, e.g. "⚖ The votes are in: 1x PARDON, 1x
        // SMITE".
        StringBuilder sb = new StringBuilder("⚖ The votes are in: ");
        boolean first = true;
        for (var e : count.entrySet()) {
            if (!first) sb.append(", ");
            sb.append(e.getValue()).append("x ").append(label(e.getKey()));
            first = false;
        }
        broadcast(tr, Component.literal(sb.toString()).withColor(0xFFD23F));
        //a tie defaults to the chicken
        Verdict v = top.size() == 1 ? top.get(0) : Verdict.CHICKEN;
        if (top.size() > 1)
            god(tr, tr.presiding, "A TIE? The rules are very clear on this. CHICKEN.", Expression.LAUGH, Gesture.SLAM, tr.hero);
        // A clear winner counts as byJudge true and a tie as false, so a clear PARDON still gets
        // the presiding god's announcement.
        decide(tr, v, top.size() <= 1);
        // On a tie every voter is credited with the chicken; otherwise only those who voted for
        // it. Voters who never voted are not included.
        for (var e : tr.votes.entrySet()) if (e.getValue() == Verdict.CHICKEN || top.size() > 1) tr.chickenVoters.add(e.getKey());
    }

    /** Spreads word of the verdict as gossip for the judge and every voter. */
    private static void gossipVerdict(Trial tr, Verdict v) {
        // Goes to each player in Olympus who was a voter or is the judge, whether or not they are
        // still in the hall; the deed text uses first().
        String who = tr.first();
        String deed = switch (v) {
            case PARDON -> "pardoned " + who + ". Softie";
            case SMITE -> "smote " + who + " with LIGHTNING";
            case CHICKEN -> "turned " + who + " into a CHICKEN";
            case STABLES -> "sent " + who + " to clean the stables. ALL of them";
        };
        for (ServerPlayer p : tr.olympus.players())
            if (tr.voters.contains(p.getUUID()) || p == tr.judge)
                VillagerLife.gossip(tr.olympus.getServer(), p, deed);
    }

    private static void decide(Trial tr, Verdict v, boolean byJudge) {
        // The verdict tick is set one ahead so outcome starts at r = 0 on the next tick. This
        // holds whether decide was called from tick or from a chat command between ticks.
        gossipVerdict(tr, v);
        tr.verdict = v;
        tr.byJudge = byJudge;
        tr.verdictAt = tr.t + 1;
    }

    //  - THE VERDICTS

    private static void outcome(Trial tr, int r) {
        // r is the number of ticks since the verdict. Each branch ends the trial by calling end at
        // a fixed r: 170, 180, 150 or 250.
        CharacterEntity hero = tr.hero;
        Verdict v = tr.verdict;
        if (v == null) return;
        switch (v) {
            case PARDON -> {
                // Announced only when byJudge is true, since the timeout has already said its own
                // dismissal line.
                if (r == 0 && tr.byJudge) god(tr, tr.presiding, "The council has spoken: PARDONED!", Expression.HAPPY, Gesture.SLAM, hero);
                if (r == 35) mortal(tr, hero, "Thank you! Thank you, your Worships! I'll never, ever, EVER-", Expression.HAPPY, Gesture.CHEER);
                if (r == 80) {
                    hero.playGesture(Gesture.TRIP);
                    sound(tr, hero.position(), ModSounds.BONK.get(), 0.8f);
                }
                if (r == 95) hero.sayBubble("...I'm okay!", 40);
                if (r == 120) god(tr, tr.council.containsKey(God.ARES) ? God.ARES : tr.accuser, "Merciful. Weak, but merciful.", Expression.BORED, Gesture.NONE, hero);
                if (r == 170) end(tr);
            }
            case SMITE -> {
                if (r == 0) god(tr, tr.presiding, "Smiting it is!", Expression.SMUG, Gesture.RAISE_WEAPON, hero);
                if (r == 25) {
                    // If the strike kills the hero, tick ends the trial early, because only
                    // CHICKEN keeps going with a dead hero. The pigeon is dismounted here.
                    Fx.lightning(tr.olympus, hero.position());
                    Fx.flashNear(tr.olympus, hero.position(), 30, 0x88FFFFFF, 6); // translucent white
                    Fx.shakeNear(tr.olympus, hero.position(), 24, 1.1f, 12);
                    hero.playGesture(Gesture.GASP, 40);
                    hero.setExpression(Expression.SHOCKED);
                    if (tr.pigeon != null && tr.pigeon.isAlive()) tr.pigeon.stopRiding();
                }
                // Smoke rises every fourth tick from r = 28 to 168, giving 36 puffs.
                if (r > 25 && r < 170 && r % 4 == 0)
                    Fx.burst(tr.olympus, ParticleTypes.LARGE_SMOKE, hero.position().add(0, 1.4, 0), 1, 0.25, 0.02);
                if (r == 70) mortal(tr, hero, "...ow.", Expression.SHOCKED, Gesture.NONE);
                if (r == 110) mortal(tr, hero, "Can I go now?", Expression.SAD, Gesture.NONE);
                if (r == 130) god(tr, tr.council.containsKey(God.ZEUS) && tr.presiding != God.ZEUS ? God.ZEUS : tr.accuser, "Good form. Nice wrist action.", Expression.HAPPY, Gesture.CLAP, hero);
                if (r == 180) end(tr);
            }
            case CHICKEN -> {
                if (r == 0) god(tr, tr.presiding, "A CHICKEN? ...Ha! Yes! Do it!", Expression.LAUGH, Gesture.LAUGH, hero);
                // The hero is discarded, and a tagged chicken named from first() takes its
                // position and yaw. From here mortal() ignores the hero, and tick keeps going only
                // because the verdict is CHICKEN.
                if (r == 30 && hero.isAlive()) {
                    Vec3 at = hero.position();
                    Fx.burst(tr.olympus, ParticleTypes.POOF, at.add(0, 1, 0), 40, 0.6, 0.08);
                    Fx.burst(tr.olympus, ParticleTypes.WHITE_ASH, at.add(0, 1, 0), 30, 0.6, 0.05);
                    sound(tr, at, ModSounds.POOF.get(), 1.2f);
                    if (tr.pigeon != null && tr.pigeon.isAlive()) tr.pigeon.stopRiding();
                    hero.discard();
                    Chicken ex = EntityType.CHICKEN.create(tr.olympus);
                    if (ex != null) {
                        ex.moveTo(at.x, at.y, at.z, hero.getYRot(), 0f);
                        ex.setCustomName(Component.literal(tr.first() + " (formerly a hero)"));
                        // Persistence stops the usual despawning; the tag is what limitChickens
                        // searches for.
                        ex.setPersistenceRequired();
                        ex.addTag(EX_HERO_TAG);
                        tr.olympus.addFreshEntity(ex);
                        limitChickens(tr.olympus, ex);
                    }
                    // Only chicken voters who are online at this moment get the award.
                    for (UUID id : tr.chickenVoters)
                        if (tr.olympus.getServer().getPlayerList().getPlayer(id) instanceof ServerPlayer voter)
                            Awards.grant(voter, "chicken");
                }
                if (r == 45) {
                    sound(tr, tr.spot, ModSounds.CROWD_CHEER.get(), 0.7f);
                    // The first six alive gods in council order laugh.
                    int n = 0; //up to six gods laugh
                    for (GodEntity e : tr.council.values()) if (e.isAlive() && n++ < 6) { e.playGesture(Gesture.LAUGH, 60); e.flashExpression(Expression.LAUGH, 60); }
                    if (!tr.heckles.isEmpty()) god(tr, tr.heckles.get(0).god, "BAHAHA! Poultry justice!", Expression.LAUGH, Gesture.LAUGH, null);
                }
                // Only in a MUM trial, the only case that sets tr.mum.
                if (r == 100 && tr.mum != null) mortal(tr, tr.mum, "...He always was a bit of a chicken.", Expression.SAD, Gesture.SHRUG);
                if (r == 150) end(tr);
            }
            case STABLES -> {
                if (r == 0) god(tr, tr.presiding, "To the stables of Augeas with you! Clean them. ALL of them.", Expression.SMUG, Gesture.POINT, hero);
                if (r == 55) mortal(tr, hero, "...All of them?", Expression.SHOCKED, Gesture.NONE);
                if (r == 90) god(tr, tr.presiding, "ALL. OF. THEM.", Expression.FURIOUS, Gesture.SLAM, hero);
                if (r == 115) {
                    hero.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WOODEN_SHOVEL));
                    hero.setExpression(Expression.SAD);
                    hero.sayBubble("*sigh*", 40);
                }
                //trudge off along +Z, the mum in tow
                if (r > 120 && r < 240) {
                    // From r = 121 to 239, 119 steps of 0.075 blocks move the hero about 8.9
                    // blocks toward +Z. The home moves along with it, and the mum takes the same
                    // step if she exists.
                    Vec3 next = hero.position().add(0, 0, 0.075);
                    hero.setPos(next.x, next.y, next.z);
                    hero.setHome(next, 0f);
                    if (tr.mum != null && tr.mum.isAlive()) {
                        Vec3 m = tr.mum.position().add(0, 0, 0.075);
                        tr.mum.setPos(m.x, m.y, m.z);
                        tr.mum.setHome(m, 0f);
                    }
                }
                // The last heckler in the list comments; this is a generic top-up god when one was
                // added.
                if (r == 140 && !tr.heckles.isEmpty()) god(tr, tr.heckles.get(tr.heckles.size() - 1).god, "Oof. Harsh. But fair.", Expression.AWKWARD, Gesture.NONE, hero);
                if (r == 250) end(tr);
            }
        }
    }

    /** Caps the ex-hero chickens within 60 blocks at six: the newest stays,
     *  the oldest are discarded. */
    private static void limitChickens(ServerLevel olympus, Chicken newest) {
        // Searches a box reaching 60 blocks out from the new chicken for entities with the tag;
        // tagged chickens farther away are not counted.
        List<Chicken> all = olympus.getEntitiesOfClass(Chicken.class, newest.getBoundingBox().inflate(60),
            c -> c.getTags().contains(EX_HERO_TAG));
        if (all.size() <= 6) return;
        // Sorting by tickCount, highest first, puts the oldest first. With 8 found, the two oldest
        // at indices 0 and 1 are discarded, leaving six. The newest has the lowest tickCount, so
        // it sorts last and stays.
        all.sort((a, b) -> Integer.compare(b.tickCount, a.tickCount));
        for (int i = 0; i < all.size() - 6; i++) if (all.get(i) != newest) all.get(i).discard();
    }

    /**
     * Null or already removed entities are skipped, so end can pass every slot without checks.
     */
    private static void poof(Trial tr, @Nullable net.minecraft.world.entity.Entity e) {
        if (e == null || !e.isAlive()) return;
        Fx.burst(tr.olympus, ParticleTypes.POOF, e.position().add(0, 1, 0), 16, 0.4, 0.04);
        Fx.sound(tr.olympus, e.position(), ModSounds.POOF.get(), 0.8f, 1.1f);
        e.discard();
    }

    private static void end(Trial tr) {
        // The normal close, with puffs; unlike the adjournment, it includes the pigeon.
        poof(tr, tr.hero);
        poof(tr, tr.mum);
        poof(tr, tr.pigeon);
        poof(tr, tr.extra);
        finish(tr);
    }

    private static void finish(Trial tr) {
        // Anything still alive is discarded silently. This covers the paths that skip end:
        // adjournment, a dead hero, and clear.
        if (tr.hero != null && tr.hero.isAlive()) tr.hero.discard();
        if (tr.mum != null && tr.mum.isAlive()) tr.mum.discard();
        if (tr.pigeon != null && tr.pigeon.isAlive()) tr.pigeon.discard();
        if (tr.extra != null && tr.extra.isAlive()) tr.extra.discard();
        for (GodEntity e : tr.council.values())
            if (e.isAlive()) { e.inScene = false; e.setLookTarget(null); }
        // active is cleared only if it still points at this trial.
        if (active == tr) active = null;
    }

    /**
     * Drops any running trial and all hall arrival times, so every god's 40-second wait in
     * autoStart starts again.
     */
    public static void clear() {
        if (active != null) finish(active);
        active = null;
        IN_HALL.clear();
    }
}
