/*
 * Builds the trial cutscene as an ordered run of director calls: camera shots, spoken lines,
 * sounds, waits and deferred actions. build first picks the victim, the leader and the presider
 * from the gods present, and stores them on the director. It then runs the beat functions in a
 * fixed order: opening, charges, sentence and death, aftermath, realization, promotion and
 * orientation. An empty hall takes a shorter narrated path instead. Later beats read the victim,
 * leader, presider and death style that earlier steps stored on the director. promote makes the
 * player the victim's replacement and is deferred so it runs during playback.
 */
package com.melviro.cutscene;

import com.melviro.entity.BodyPose;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.item.Codex;
import com.melviro.network.Net;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModItems;
import com.melviro.registry.ModSounds;
import com.melviro.world.OlympusBuilder;
import com.melviro.world.OlympusLayout;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The trial cutscene: charges, sentencing, a god's death, promotion, orientation. */
final class TrialScript {
    /**
     * Holds only static members and is never instantiated.
     */
    private TrialScript() {}

    private static final God[] LEADER_ORDER = {
            God.ZEUS, God.HERA, God.ATHENA, God.POSEIDON, God.HADES, God.APOLLO, God.DEMETER,
            God.ARTEMIS, God.HEPHAESTUS, God.HESTIA, God.ARES, God.APHRODITE, God.HERMES, God.DIONYSUS};

    /**
     * Each constant selects one death routine in sentenceAndDeath and one epitaph in memorial.
     */
    enum DeathStyle { CHOKE, ZAPPED, PIT, BONK, SING, FAINT, TRIP, THRONE, DRUNK, FLICKER }

    /**
     * Maps the victim to a death style. Zeus gets ZAPPED only when he is also the leader; every
     * other god not listed in the switch falls through to CHOKE. Example: styleFor(ZEUS, false)
     * returns CHOKE, and styleFor(HADES, true) returns PIT, though sentenceAndDeath later turns
     * that dying-leader PIT into CHOKE.
     */
    static DeathStyle styleFor(God g, boolean isLeader) {
        if (isLeader && g == God.ZEUS) return DeathStyle.ZAPPED;
        return switch (g) {
            case HADES -> DeathStyle.PIT;
            case HERMES -> DeathStyle.BONK;
            case APOLLO -> DeathStyle.SING;
            case APHRODITE -> DeathStyle.FAINT;
            case ARES -> DeathStyle.TRIP;
            case HEPHAESTUS -> DeathStyle.THRONE;
            case DIONYSUS -> DeathStyle.DRUNK;
            case HESTIA -> DeathStyle.FLICKER;
            default -> DeathStyle.CHOKE; // includes a non-leading ZEUS and HERA
        };
    }

    /**
     * Entry point that fills the director's beat list. The victim is chosen uniformly from the
     * gods present, or from all gods when none are present. The leader is the first present god in
     * LEADER_ORDER. The presider is normally the leader, and if the leader is the victim it is the
     * next present god in that order.
     */
    static void build(CutsceneDirector d) {
        var r = d.player.getRandom();

        // Builds the candidate list in God.values() order, so the random index picks from a fixed
        // ordering.
        List<God> present = new java.util.ArrayList<>();
        for (God g : God.values()) if (d.present(g)) present.add(g);
        // With nobody in the hall there is no leader or presider to speak, so the narrated
        // emptyOlympus path replaces every beat below.
        if (present.isEmpty()) {
            d.victim = God.values()[r.nextInt(God.values().length)];
            emptyOlympus(d);
            return;
        }
        // Example: with present = [HERA, ARES] and nextInt(2) = 1, the victim is ARES.
        d.victim = present.get(r.nextInt(present.size()));
        // Debug override to force a particular victim.
        God forced = God.byId(System.getProperty("melviro.forceVictim", ""));
        // The override applies only if the named god is actually present. An unknown id or an
        // absent god leaves the random pick in place.
        if (forced != null && present.contains(forced)) d.victim = forced;
        d.leader = null;
        // Takes the first present god in LEADER_ORDER and stops there. Because present is not
        // empty, this loop always finds a leader.
        for (God g : LEADER_ORDER) if (d.present(g)) { d.leader = g; break; }
        // Example: if only ATHENA and ARES are present, ATHENA leads. If ATHENA was also picked as
        // the victim, leaderDies is true.
        boolean leaderDies = d.victim == d.leader;
        d.presider = d.leader;
        // Looks for a replacement that is present and is not the victim. If the victim was the
        // only god present, the presider stays null and later beats narrate instead of speaking.
        if (leaderDies) {
            d.presider = null;
            for (God g : LEADER_ORDER) if (d.present(g) && g != d.victim) { d.presider = g; break; }
        }

        // The lines below fix the order of the beats. Each beat queues its steps after the
        // previous beat's steps.
        God L = d.leader;
        opening(d, L);
        charges(d, L, r);
        sentenceAndDeath(d, L, leaderDies);
        aftermath(d, r);
        realization(d);
        promotion(d);
        orientation(d);
    }

    /**
     * Where a god stands to run the trial: Zeus at the podium, Hades at his own spot, and anyone
     * else in front of their seat.
     */
    private static Vec3 leaderSpot(God g) {
        if (g == God.ZEUS) return OlympusLayout.PODIUM;
        if (g == God.HADES) return OlympusLayout.HADES_SPOT;
        return OlympusLayout.seat(g).frontPos();
    }

    /**
     * Facing that goes with leaderSpot: 0 for the podium, -135 for Hades' spot, otherwise the
     * seat's own yaw.
     */
    private static float leaderYaw(God g) {
        if (g == God.ZEUS) return 0;
        if (g == God.HADES) return -135;
        return OlympusLayout.seat(g).yaw();
    }

    // ===================== Beat functions =====================

    private static void opening(CutsceneDirector d, God L) {
        // Wide establishing orbit of the hall while everyone turns suspicious, before the leader
        // is placed.
        d.cam(Shot.orbit(new Vec3(0.5, 103, -3), 21, 8, 200, 0.35f));
        d.sound(SoundEvents.LIGHTNING_BOLT_THUNDER, 0.8f, 0.7f);
        d.everyone(e -> e.setExpression(Expression.SUSPICIOUS));
        d.waitTicks(70);

        // The leader is placed at the leader spot before the close-up, so the shot frames them
        // where they will speak from.
        d.standAt(L, leaderSpot(L), leaderYaw(L));
        d.life(true);
        d.camEntity(L, e -> Shot.face(e, 3.2, 12, -0.1).blend(18));
        d.waitTicks(12);
        d.say(L, "SILENCE! The mortal has arrived.", Expression.ANGRY, Gesture.SLAM);
        d.act(() -> Fx.shakeNear(d.olympus, OlympusLayout.JUDGMENT, 30, 0.5f, 8));

        // Hermes only delivers his line when he is present and is not the one leading; the same
        // guard pattern is used for every side comment.
        if (d.present(God.HERMES) && L != God.HERMES) {
            d.camEntity(God.HERMES, e -> Shot.face(e, 2.8, -15, 0).blend(10));
            d.say(God.HERMES, "Delivered! Signed, sealed and... well. Not smitten. Yet.", Expression.HAPPY, Gesture.WAVE);
        }
        // The over-the-shoulder camera needs the live entity's position, so the packet is built
        // when this step runs, not when the script is built. It is skipped if the leader's entity
        // is gone.
        d.add(0, x -> {
            GodEntity e = d.npc(L);
            if (e != null) Net.send(d.player, new Net.Camera(Shot.over(d.player, e).fov(50).blend(15).tag()));
        });
        d.say(L, "Mortal! Do you know why you have been summoned before the Council of Olympus?", Expression.SUSPICIOUS, Gesture.POINT);
        d.cam(Shot.face(d.player, 2.4, 8, -0.05).blend(12));
        d.waitTicks(45);
        d.camEntity(L, e -> Shot.face(e, 3.0, -10, 0).blend(10));
        d.say(L, "...That was rhetorical. Of course you don't.", Expression.BORED, Gesture.ARMS_CROSSED);
    }

    /** Sums "block mined" stats where test(block) is true. */
    private static int statSum(net.minecraft.server.level.ServerPlayer p, java.util.function.Predicate<Block> filter) {
        // Totals the player's "mined" statistic over every registered block that passes the
        // filter.
        int n = 0;
        // Walks the whole block registry, so the cost grows with the number of registered blocks.
        for (Block b : BuiltInRegistries.BLOCK) {
            if (filter.test(b)) n += p.getStats().getValue(Stats.BLOCK_MINED.get(b));
        }
        return n;
    }

    /**
     * Appends "s" unless n is 1: plural(1, "block") gives "1 block", plural(3, "block") gives "3
     * blocks".
     */
    private static String plural(int n, String word) {
        return n + " " + word + (n == 1 ? "" : "s");
    }

    private static void charges(CutsceneDirector d, God L, net.minecraft.util.RandomSource r) {
        var p = d.player;
        // A block counts as a log when its default state carries the logs tag.
        int logs = statSum(p, b -> b.defaultBlockState().is(BlockTags.LOGS));
        // Every block passes this filter, so mined includes the logs counted above; the dig charge
        // later subtracts them.
        int mined = statSum(p, b -> true);
        int kills = p.getStats().getValue(Stats.CUSTOM.get(Stats.MOB_KILLS));
        int jumps = p.getStats().getValue(Stats.CUSTOM.get(Stats.JUMP));

        d.act(() -> {
            GodEntity e = d.npc(L);
            if (e != null) e.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.PAPER));
        });
        d.say(L, "You stand accused of the gravest crime known to gods and men...", Expression.DETERMINED, Gesture.READ_SCROLL);
        d.act(() -> {
            Fx.flash(d.player, 0x88FFFFFF, 6);
            Fx.shakeNear(d.olympus, OlympusLayout.JUDGMENT, 40, 1.0f, 12);
        });
        d.sound(SoundEvents.LIGHTNING_BOLT_THUNDER, 1.0f, 0.9f);
        d.say(L, "HUBRIS!", Expression.FURIOUS, Gesture.SLAM);

        // Collects up to three reactors, in the listed order, skipping the leader and absent gods.
        List<God> gaspers = new java.util.ArrayList<>();
        // Example: with APHRODITE, HERA, HESTIA and DIONYSUS present and HERA leading, the gaspers
        // are APHRODITE, HESTIA and DIONYSUS.
        for (God g : new God[]{God.APHRODITE, God.DEMETER, God.HERA, God.HESTIA, God.APOLLO, God.DIONYSUS}) {
            if (d.present(g) && g != L && gaspers.size() < 3) gaspers.add(g);
        }
        d.cam(Shot.orbit(new Vec3(0.5, 102, -2), 13, 4, 160, 0.6f).blend(8));
        // Each gasper's reaction is its own deferred step, and each looks up its entity again when
        // it runs.
        for (God g : gaspers) d.act(() -> { GodEntity e = d.npc(g); if (e != null) { e.playGesture(Gesture.GASP, 30); e.flashExpression(Expression.SHOCKED, 40); }});
        d.waitTicks(35);

        d.camEntity(L, e -> Shot.face(e, 3.0, 5, 0).blend(10));
        // Counts the charges read so far. The checks below run in a fixed priority order, and once
        // two charges are read the rest are skipped.
        int shown = 0;
        if (logs > 0) {
            d.say(L, "Exhibit A: in barely a minute on this world, you punched " + plural(logs, "innocent tree") + " to death. With your BARE HANDS.", Expression.ANGRY, Gesture.READ_SCROLL);
            if (d.present(God.DEMETER) && L != God.DEMETER) {
                d.camEntity(God.DEMETER, e -> Shot.face(e, 2.6, 10, 0).blend(8));
                d.say(God.DEMETER, "My poor trees!", Expression.SAD, Gesture.GASP);
            }
            shown++;
        }
        // The logs charge has no cap because it is checked first. Example: logs=5, kills=2,
        // mined=20, jumps=50 reads the logs and kills charges and skips the rest.
        if (kills > 0 && shown < 2) {
            d.camEntity(L, e -> Shot.face(e, 3.0, -8, 0).blend(8));
            d.say(L, "You have slain " + plural(kills, "creature") + ".", Expression.ANGRY, Gesture.READ_SCROLL);
            if (d.present(God.ARTEMIS) && L != God.ARTEMIS) {
                d.camEntity(God.ARTEMIS, e -> Shot.face(e, 2.6, 10, 0).blend(8));
                d.say(God.ARTEMIS, "Those were MY animals.", Expression.FURIOUS, Gesture.POINT);
            }
            shown++;
        }
        // Digging is only charged when more than three non-log blocks were mined, and the count
        // read out excludes logs. Example: logs=5, mined=12 reads "7 blocks".
        if (mined > logs + 3 && shown < 2) {
            d.camEntity(L, e -> Shot.face(e, 3.0, 8, 0).blend(8));
            d.say(L, "You dug up " + plural(mined - logs, "block") + " of Gaia's sacred earth. She is NOT happy about it.", Expression.ANGRY, Gesture.READ_SCROLL);
            if (d.present(God.HADES) && L != God.HADES) {
                d.camEntity(God.HADES, e -> Shot.face(e, 2.6, 10, 0).blend(8));
                d.say(God.HADES, "Honestly, digging is kind of my department.", Expression.BORED, Gesture.SHRUG);
            }
            shown++;
        }
        // Jumps count only above ten, and only if fewer than two charges were read before.
        if (jumps > 10 && shown < 2) {
            d.camEntity(L, e -> Shot.face(e, 3.0, 0, 0).blend(8));
            d.say(L, "You jumped " + jumps + " times. For no reason. Show-off.", Expression.SUSPICIOUS, Gesture.READ_SCROLL);
            if (d.present(God.HERMES) && L != God.HERMES) d.say(God.HERMES, "Amateur.", Expression.SMUG, Gesture.ARMS_CROSSED);
            shown++;
        }
        // Fallback when no charge qualified, so there is always at least one accusation.
        if (shown == 0) {
            d.say(L, "You have been on this world for an entire minute and done absolutely nothing.", Expression.SUSPICIOUS, Gesture.READ_SCROLL);
            d.say(L, "Which, frankly, is suspicious.", Expression.SUSPICIOUS, Gesture.POINT);
        }

        d.camEntity(L, e -> Shot.face(e, 2.6, -5, 0).blend(10));
        if (L == God.ZEUS) d.say(L, "And worst of all... you looked up at the sky. MY sky. Without asking.", Expression.FURIOUS, Gesture.POINT);
        else d.say(L, "And worst of all... you walked around down there like you owned the place.", Expression.FURIOUS, Gesture.POINT);

        if (d.present(God.HADES) && L != God.HADES) {
            d.camEntity(God.HADES, e -> Shot.face(e, 2.8, 15, 0).blend(10));
            d.say(God.HADES, "Can we skip to the punishment? I have a very full underworld to run.", Expression.BORED, Gesture.ARMS_CROSSED);
        }
        if (d.present(God.ARES) && L != God.ARES) {
            d.camEntity(God.ARES, e -> Shot.face(e, 2.8, -15, 0).blend(10));
            d.say(God.ARES, "Ooh! Can I do the smiting? Please? Just a LITTLE smite?", Expression.LAUGH, Gesture.FLEX);
            if (d.present(God.ATHENA) && L != God.ATHENA) {
                d.camEntity(God.ATHENA, e -> Shot.face(e, 2.8, 10, 0).blend(8));
                d.say(God.ATHENA, "Ares. We've talked about this.", Expression.BORED, Gesture.FACEPALM);
            }
        }
    }

    private static void sentenceAndDeath(CutsceneDirector d, God L, boolean leaderDies) {
        // The victim was fixed in build. Each death routine reads it as V and the leader as L.
        God V = d.victim;
        d.life(false); // idle life resumes in orientation
        d.act(() -> { GodEntity e = d.npc(L); if (e != null) e.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.relic(L))); });
        d.camEntity(L, e -> Shot.face(e, 3.4, 0, 0.1).blend(12));
        d.say(L, "Very well. Mortal! For your hubris, I sentence you to an eternity of—", Expression.FURIOUS, Gesture.RAISE_WEAPON);

        // Chooses the death style; the override below applies only when the leader is the victim.
        DeathStyle style = styleFor(V, leaderDies);
        // Example: a leading ATHENA who is also the victim gets CHOKE. A leading ZEUS keeps ZAPPED
        // from styleFor.
        if (leaderDies && style != DeathStyle.ZAPPED) style = DeathStyle.CHOKE; // a dying leader chokes unless zapped
        // Stored so that fastForwardDeath and promote's memorial know which death happened.
        d.deathStyle = style;
        d.sound(ModSounds.RECORD_SCRATCH.get(), 1.0f, 1.0f);
        // Each routine queues its own beats and finishes with keel, except pit, which ends with
        // its own fall and dead face.
        switch (style) {
            case ZAPPED -> zapped(d, V);
            case PIT -> pit(d, V, L);
            case BONK -> bonk(d, V, L);
            case SING -> sing(d, V, L);
            case FAINT -> faint(d, V, L);
            case TRIP -> trip(d, V, L);
            case THRONE -> throne(d, V, L);
            case DRUNK -> drunk(d, V, L);
            case FLICKER -> flicker(d, V, L);
            default -> choke(d, V, L, leaderDies);
        }
        // These sounds and waits follow every death style, so they mark the end of the death no
        // matter which routine ran.
        d.sound(ModSounds.GASP_CROWD.get(), 1.0f, 1.0f);
        d.waitTicks(20);
        sadTrombone(d);
        d.waitTicks(40);
    }

    /** Where a god stands in front of their seat (Hades at his spot, Zeus at the podium). */
    private static Vec3 frontOf(God g) {
        // Gives the same spots as leaderSpot. standAt and fastForwardDeath use it to put a victim
        // in front of their seat.
        return g == God.HADES ? OlympusLayout.HADES_SPOT
                : g == God.ZEUS ? OlympusLayout.PODIUM : OlympusLayout.seat(g).frontPos();
    }

    /**
     * Same yaw as leaderYaw, paired with frontOf.
     */
    private static float yawOf(God g) { return leaderYaw(g); }

    /**
     * Shared collapse. The first step clears room behind the god and starts the fall gesture.
     * After 28 ticks a second step lays the body flat and puffs particles. Each step looks up the
     * entity again and does nothing if it is gone.
     */
    private static void keel(CutsceneDirector d, God V, Gesture how) {
        d.act(() -> {
            GodEntity e = d.npc(V);
            if (e == null) return;
            clearFallSpace(d, e);
            e.setTalking(false);
            e.playGesture(how);
            e.setExpression(Expression.DEAD);
        });
        // Without this wait the lying pose would cut off the fall gesture before it plays.
        d.waitTicks(28); // let the gesture play out
        // LIE_BACK is the pose fastForwardDeath checks for to tell whether the collapse already
        // finished.
        d.act(() -> {
            GodEntity e = d.npc(V);
            if (e == null) return;
            e.setBodyPose(BodyPose.LIE_BACK);
            e.setLookTarget(null);
            Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.POOF, e.position().add(0, 0.2, 0), 12, 0.6, 0.02);
        });
        d.sound(SoundEvents.PLAYER_BIG_FALL, 1.0f, 0.7f);
        d.camEntity(V, e -> Shot.face(e, 2.2, 0, 0).blend(6));
        d.waitTicks(30);
    }

    /** Nudges the god clear of geometry behind them before they fall, so lying down never clips. */
    private static void clearFallSpace(CutsceneDirector d, GodEntity e) {
        // The pitch is 0 and the yaw is the god's home yaw, which gives their horizontal facing.
        // Flipping it points behind them, where their head will land.
        Vec3 back = Vec3.directionFromRotation(0, e.homeYaw).scale(-1);
        // The space needed to lie down grows with the entity's scale: 1.75 blocks at scale 1, 3.5
        // at scale 2.
        double reach = 1.75 * e.getScale();
        // At most eight nudges of 0.3 each, so a god moves up to 2.4 blocks forward. After that
        // the loop gives up whether or not the space is clear.
        for (int i = 0; i < 8; i++) {
            Vec3 head = e.position().add(back.scale(reach)).add(0, 0.3, 0);
            BlockPos hp = BlockPos.containing(head);
            // The head block and the block above it must both have no collision shape. If they do,
            // there is room and the god stays where they are.
            if (d.olympus.getBlockState(hp).getCollisionShape(d.olympus, hp).isEmpty()
                    && d.olympus.getBlockState(hp.above()).getCollisionShape(d.olympus, hp.above()).isEmpty()) return;
            // Subtracting the backward vector moves the god 0.3 toward their facing. Home is
            // updated too, so they are not pulled back to the old spot.
            Vec3 step = e.position().subtract(back.scale(0.3));
            e.setPos(step.x, step.y, step.z);
            e.setHome(step, e.homeYaw);
        }
    }

    /** Default death: choking on ambrosia, then a keel. */
    private static void choke(CutsceneDirector d, God V, God L, boolean leaderDies) {
        // A surviving leader keeps sentencing while the victim chokes. A dying leader is both
        // speaker and victim, so they choke on their own lines.
        if (!leaderDies) {
            d.camEntity(V, e -> Shot.face(e, 2.8, 20, 0).blend(6));
            // The ambrosia goes in the main hand and the eat gesture plays before the coughing
            // starts, which sets up the choke.
            d.act(() -> { GodEntity e = d.npc(V); if (e != null) { e.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.AMBROSIA.get())); e.playGesture(Gesture.EAT); e.setExpression(Expression.HAPPY); } });
            d.waitTicks(40);
            d.say(V, "*cough*", Expression.WORRIED, Gesture.EAT);
            d.camEntity(L, e -> Shot.face(e, 3.0, 0, 0).blend(6));
            d.say(L, "—an eternity of—", Expression.ANGRY, Gesture.RAISE_WEAPON);
            // Moves the victim to the front of their seat so they have room before keel.
            d.standAt(V, frontOf(V), yawOf(V));
            d.camEntity(V, e -> Shot.face(e, 2.6, -10, 0).blend(6));
            d.say(V, "*COUGH* *HRRK* *gasp*", Expression.PANIC, Gesture.CHOKE);
            d.camEntity(L, e -> Shot.face(e, 3.0, 8, 0).blend(6));
            d.say(L, V.displayName + ", I am in the middle of a SMITING here.", Expression.FURIOUS, Gesture.FACEPALM);
            d.camEntity(V, e -> Shot.face(e, 2.8, 15, 0).blend(4));
            d.say(V, "*hrrrk*", Expression.PANIC, Gesture.CHOKE);
        } else {
            d.say(L, "*hrk*", Expression.PANIC, Gesture.CHOKE);
            d.say(L, "...ambrosia... went down... the wrong—", Expression.PANIC, Gesture.CHOKE);
        }
        // Both branches end in the same collapse.
        keel(d, V, Gesture.COLLAPSE_BACK);
    }

    private static void zapped(CutsceneDirector d, God V) {
        // The victim is always the leader here and is cut off mid-sentence by the bolt.
        d.say(V, "—to be SMITTEN by my almighty thunderbo—", Expression.FURIOUS, Gesture.RAISE_WEAPON);
        d.act(() -> {
            GodEntity e = d.npc(V); if (e == null) return;
            Fx.lightning(d.olympus, e.position());
            Fx.flash(d.player, 0xEEFFFFFF, 10);
            Fx.shakeNear(d.olympus, e.position(), 40, 1.5f, 20);
            Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK, e.position().add(0, 1.0, 0), 60, 0.5, 0.4);
            // Zeus' home is reset to where he was struck, facing -90, so he stays on the spot for
            // the collapse.
            if (V == God.ZEUS) {
                e.setHome(e.position(), -90f);
            }
            e.playGesture(Gesture.ZAPPED);
            e.setExpression(Expression.SHOCKED);
        });
        d.camEntity(V, e -> Shot.face(e, 3.0, 0, 0).blend(3));
        d.waitTicks(40);
        // The dead face and smoke come 40 ticks after the strike, once the zapped gesture has had
        // time to play.
        d.act(() -> {
            GodEntity e = d.npc(V); if (e == null) return;
            e.setExpression(Expression.DEAD);
            Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.LARGE_SMOKE, e.position().add(0, 1.5, 0), 20, 0.3, 0.02);
        });
        d.waitTicks(10);
        keel(d, V, Gesture.COLLAPSE_BACK);
    }

    /** Hades heads for his pit, trips at the rim and falls in. */
    private static void pit(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 3.2, 20, 0).blend(8));
        d.say(V, "Hold on. Let me fetch the good chains from downst—", Expression.SMUG, Gesture.TALK);
        // The pit's surface point: the bottom centre of the pit block, raised one block.
        Vec3 pit = Vec3.atBottomCenterOf(OlympusLayout.HADES_PIT).add(0, 1, 0);
        // Hades first walks to a rim point offset from the centre, so the trip happens beside the
        // hole.
        d.glide(V, pit.add(1.2, 0, -0.6), 14);
        d.act(() -> {
            GodEntity e = d.npc(V); if (e == null) return;
            e.playGesture(Gesture.TRIP);
            e.setExpression(Expression.PANIC);
        });
        d.say(V, "WHOA\u2014 WHOAAAAaaaaa...", Expression.PANIC, Gesture.TRIP);
        // lockBody is set before he is moved over the hole.
        d.act(() -> {
            GodEntity e = d.npc(V); if (e == null) return;
            e.lockBody = true;
            // Drop him over the centre of the pit.
            e.setPos(pit.x, pit.y - 0.5, pit.z);
        });
        d.sound(ModSounds.SLIDE_WHISTLE.get(), 1.0f, 1.0f);
        // The drop is a 26-block glide over 30 ticks, and the camera looks down into the pit from
        // above its edge.
        d.glide(V, pit.add(0, -26, 0), 30);
        d.cam(Shot.fixed(pit.add(3, 3, 3), pit.add(0, -6, 0)).blend(6));
        d.waitTicks(30);
        d.act(() -> Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.SOUL, pit.add(0, -2, 0), 20, 0.8, 0.05));
        d.sound(SoundEvents.PLAYER_BIG_FALL, 0.3f, 0.5f);
        d.narrate("(a very, very distant thud)");
        d.act(() -> { GodEntity e = d.npc(V); if (e != null) e.setExpression(Expression.DEAD); });
    }

    private static void bonk(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 3.0, -15, 0).blend(8));
        d.say(V, "Ooh, ooh! I'll fetch the chains! Back in half a second!", Expression.LAUGH, Gesture.CHEER);
        d.standAt(V, frontOf(V), yawOf(V));
        d.act(() -> { GodEntity e = d.npc(V); if (e != null) { e.playGesture(Gesture.RUN); e.setExpression(Expression.LAUGH); } });
        // Sprint off across the hall and straight into a pillar.
        d.cam(Shot.orbit(new Vec3(0.5, 101, 4), 16, 7, 90, 1.4f).blend(8));
        // The pillar he runs into, at floor height; he stops 1.2 and 0.8 short of it on x and z.
        Vec3 pillar = new Vec3(18.2, OlympusLayout.FLOOR_Y, 23.5);
        // Three glides of 8, 6 and 5 ticks make the sprint across the hall.
        d.glide(V, new Vec3(6, OlympusLayout.FLOOR_Y, 12), 8);
        d.glide(V, new Vec3(14, OlympusLayout.FLOOR_Y, 18), 6);
        d.glide(V, pillar.add(-1.2, 0, -0.8), 5);
        d.act(() -> {
            GodEntity e = d.npc(V); if (e == null) return;
            Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.CRIT, e.position().add(0.6, 1.6, 0.4), 30, 0.3, 0.2);
            Fx.shakeNear(d.olympus, e.position(), 40, 0.8f, 10);
            e.setExpression(Expression.SHOCKED);
        });
        d.sound(SoundEvents.ANVIL_LAND, 0.8f, 1.6f);
        d.sound(ModSounds.BONK.get(), 1.0f, 1.0f);
        d.camEntity(V, e -> Shot.face(e, 2.8, 30, 0).blend(4));
        d.waitTicks(20);
        keel(d, V, Gesture.COLLAPSE_BACK);
    }

    private static void sing(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 3.2, 15, 0).blend(8));
        d.say(V, "Wait! A sentencing needs a dramatic musical accompaniment!", Expression.HAPPY, Gesture.SING);
        d.standAt(V, frontOf(V), yawOf(V));
        // Semitone offsets for a rising run; the pitch formula below maps offset 12 to pitch 1.0.
        int[] notes = {0, 4, 7, 12, 16, 19, 24};
        // Passes a length of notes.length * 5 = 35 with a start step and a per-tick step, which
        // spaces the seven notes five ticks apart.
        d.add(notes.length * 5, x -> {
            GodEntity e = d.npc(V);
            if (e != null) e.playGesture(Gesture.SING);
        }, t -> {
            // Acts only on ticks divisible by five: 0, 5, …, 30.
            if (t % 5 == 0) {
                // The index is t / 5, capped at the last note. Example: t=15 gives index 3, the
                // offset 12.
                int n = notes[Math.min(notes.length - 1, t / 5)];
                // Pitch is 2^((n-12)/12): offset 0 gives 0.5, 12 gives 1.0 and 24 gives 2.0, two
                // octaves in all.
                d.player.playNotifySound(SoundEvents.NOTE_BLOCK_HARP.value(), net.minecraft.sounds.SoundSource.RECORDS, 1.0f, (float) Math.pow(2.0, (n - 12) / 12.0));
                GodEntity e = d.npc(V);
                if (e != null) Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.NOTE, e.position().add(0, 2.3, 0), 2, 0.4, 0);
            }
        });
        d.say(V, "♪ AAAAAAAAAAAAAAAAAAAAAAAAH ♪", Expression.PANIC, Gesture.SING);
        d.sound(SoundEvents.NOTE_BLOCK_PLING.value(), 1.0f, 2.0f);
        d.sound(SoundEvents.GLASS_BREAK, 1.0f, 1.2f);
        d.act(() -> {
            GodEntity e = d.npc(V);
            if (e != null) Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.NOTE, e.position().add(0, 2.2, 0), 20, 1.0, 0.5);
        });
        keel(d, V, Gesture.FAINT);
    }

    private static void faint(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 3.0, 20, 0).blend(8));
        d.say(V, "Ugh, trials are so dull. Let me just check my hair in Athena's shiny shield...", Expression.BORED, Gesture.HAIR_FLIP);
        d.standAt(V, frontOf(V), yawOf(V));
        d.say(V, "Oh. Oh my. I'm so... so... beautiful...", Expression.ADORING, Gesture.GASP);
        keel(d, V, Gesture.FAINT);
    }

    private static void trip(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 3.0, -10, 0).blend(6));
        d.say(V, "FINALLY! Allow ME!", Expression.LAUGH, Gesture.RAISE_WEAPON);
        d.standAt(V, frontOf(V), yawOf(V));
        // He charges about a third of the way toward the judgment spot, then trips.
        Vec3 start = frontOf(V);
        d.act(() -> { GodEntity e = d.npc(V); if (e != null) e.playGesture(Gesture.RUN); });
        // Covers 35% of the horizontal gap to the judgment spot and keeps his height. Example:
        // start x=10, judgment x=0 gives x=6.5.
        d.glide(V, start.add(new Vec3(OlympusLayout.JUDGMENT.x - start.x, 0, OlympusLayout.JUDGMENT.z - start.z).scale(0.35)), 10);
        d.sound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1.0f, 0.6f);
        keel(d, V, Gesture.TRIP);
    }

    private static void throne(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 3.2, 15, 0).blend(8));
        d.say(V, "Hm. Is it just me, or is my throne... creaking?", Expression.WORRIED, Gesture.THINK);
        // Breaks the throne in one deferred step so the blocks, the anvil and Hephaestus' reaction
        // happen on the same tick.
        d.act(() -> {
            // The throne's back column and seat break away, and an anvil drops from above the back.
            OlympusLayout.Seat throneSeat = OlympusLayout.seat(V);
            // s is the seat block, and back is the block behind it, opposite the seat's facing.
            BlockPos s = throneSeat.seat();
            BlockPos back = s.relative(throneSeat.faces().getOpposite());
            // Clears the four blocks from back up to back.above(3).
            for (int y = 0; y <= 3; y++) {
                BlockPos p = back.above(y);
                // The level event takes the block id read before setBlock clears it. Reversing the
                // two calls would pass air.
                d.olympus.levelEvent(2001, p, net.minecraft.world.level.block.Block.getId(d.olympus.getBlockState(p)));
                d.olympus.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
            d.olympus.levelEvent(2001, s, net.minecraft.world.level.block.Block.getId(d.olympus.getBlockState(s)));
            d.olympus.setBlock(s, Blocks.AIR.defaultBlockState(), 3);
            // The anvil spawns as a falling block one block above the cleared column.
            FallingBlockEntity.fall(d.olympus, back.above(4), Blocks.ANVIL.defaultBlockState());
            GodEntity e = d.npc(V); if (e != null) { e.setExpression(Expression.SHOCKED); e.setBodyPose(BodyPose.STAND); e.playGesture(Gesture.TRIP); }
        });
        d.sound(SoundEvents.WOOD_BREAK, 1.0f, 0.6f);
        // He stumbles forward out of the throne, then the anvil lands.
        OlympusLayout.Seat seat = OlympusLayout.seat(V);
        // He steps 0.8 blocks past his front spot, along the seat's facing. The y is fixed at FLOOR_Y,
        // so the stumble stays on the hall floor.
        Vec3 out = frontOf(V).add(seat.faces().getStepX() * 0.8, 0, seat.faces().getStepZ() * 0.8);
        // Glides 0.8 blocks past his front spot along the seat's facing, and the wait lets the
        // anvil sound come as he arrives.
        d.glide(V, new Vec3(out.x, OlympusLayout.FLOOR_Y, out.z), 9);
        // Seven ticks separate the stumble from the anvil landing sound.
        d.waitTicks(7);
        d.sound(SoundEvents.ANVIL_LAND, 1.0f, 0.9f);
        keel(d, V, Gesture.COLLAPSE_BACK);
    }

    private static void drunk(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 2.8, 15, 0).blend(8));
        d.act(() -> { GodEntity e = d.npc(V); if (e != null) e.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.VISUAL_WINE.get())); });
        d.say(V, "*hic* Thish ambrosia wine ish... *hic* ...really... shtrong...", Expression.LAUGH, Gesture.EAT);
        d.standAt(V, frontOf(V), yawOf(V));
        d.say(V, "I love you guys. I love you ALL. Especially you, tiny mortal...", Expression.ADORING, Gesture.WAVE);
        keel(d, V, Gesture.COLLAPSE_BACK);
    }

    private static void flicker(CutsceneDirector d, God V, God L) {
        d.camEntity(V, e -> Shot.face(e, 2.8, 15, 0).blend(8));
        d.say(V, "Oh dear... is it cold in here? My hearth feels a little... dim...", Expression.WORRIED, Gesture.TALK);
        // A 40-tick step with an empty start. Smoke puffs above Hestia on every fourth tick, ten
        // puffs in all.
        d.add(40, x -> {}, t -> {
            GodEntity e = d.npc(V);
            // The entity check runs every tick, so the smoke stops if she disappears partway
            // through.
            if (e != null && t % 4 == 0) Fx.burst(d.olympus, net.minecraft.core.particles.ParticleTypes.SMOKE, e.position().add(0, 1.2, 0), 4, 0.3, 0.02);
        });
        d.sound(SoundEvents.CANDLE_EXTINGUISH, 1.0f, 0.8f);
        keel(d, V, Gesture.FAINT);
    }

    private static void sadTrombone(CutsceneDirector d) {
        d.sound(ModSounds.SAD_TROMBONE.get(), 1.0f, 1.0f);
        d.waitTicks(60);
    }

    /** Puts the victim straight into their final dead state, skipping the death animation. */
    static void fastForwardDeath(CutsceneDirector d) {
        // Acts on whatever entity exists now; if the victim has none, nothing changes.
        GodEntity v = d.npc(d.victim);
        if (v == null) return;
        // PIT is the only style that does not lie the god down in front of a seat, so he is placed
        // at the end of his drop.
        if (d.deathStyle == DeathStyle.PIT) {
            // He tumbled into the pit — put him where the dive ends.
            v.setPos(OlympusLayout.HADES_PIT.getX() + 0.5, 80, OlympusLayout.HADES_PIT.getZ() + 0.5);
        } else if (v.bodyPose() != BodyPose.LIE_BACK) {
            // Lay him flat in front of his seat.
            Vec3 f = frontOf(d.victim);
            v.moveTo(f.x, f.y, f.z, yawOf(d.victim), 0);
            v.setHome(f, yawOf(d.victim));
            v.setBodyPose(BodyPose.LIE_BACK);
        }
        // These apply to every style, including a victim who was already lying down.
        v.setExpression(Expression.DEAD);
        v.setTalking(false);
        v.playGesture(Gesture.NONE);
    }

    private static void aftermath(CutsceneDirector d, net.minecraft.util.RandomSource r) {
        God V = d.victim, P = d.presider;
        // A slow reverse orbit for the shocked reaction; every god turns to look at the victim's
        // body.
        d.cam(Shot.orbit(new Vec3(0.5, 102, -2), 15, 5, 30, -0.25f).blend(15));
        // The lambda runs once per god. Only gods who are standing gasp, so one lying on the floor
        // keeps their pose.
        d.everyone(e -> {
            GodEntity v = d.npc(V);
            if (v != null) e.setLookTarget(v);
            e.setExpression(Expression.SHOCKED);
            e.setTalking(false);
            if (e.bodyPose() == BodyPose.STAND) e.playGesture(Gesture.GASP, 30);
        });
        d.waitTicks(50);

        // The first available of Hermes, Dionysus or Poseidon reacts out loud.
        boolean hermesSwore = false;
        // Only the first available of the three speaks. hermesSwore records whether Hermes was the
        // one, which decides the scolding below.
        if (d.available(God.HERMES)) {
            d.camEntity(God.HERMES, e -> Shot.face(e, 2.6, 10, 0).blend(6));
            d.say(God.HERMES, "Oh sh—", Expression.SHOCKED, Gesture.GASP);
            hermesSwore = true;
        } else if (d.available(God.DIONYSUS)) {
            d.camEntity(God.DIONYSUS, e -> Shot.face(e, 2.6, 10, 0).blend(6));
            d.say(God.DIONYSUS, "Whoa. WHOA. Whoa whoa whoa.", Expression.SHOCKED, Gesture.GASP);
        } else if (d.available(God.POSEIDON)) {
            d.camEntity(God.POSEIDON, e -> Shot.face(e, 2.6, 10, 0).blend(6));
            d.say(God.POSEIDON, "By my beard!", Expression.SHOCKED, Gesture.GASP);
        }
        // Athena, or else Hera, scolds Hermes for swearing.
        if (hermesSwore) {
            // Athena scolds if available, otherwise Hera, otherwise nobody does.
            God scold = d.available(God.ATHENA) ? God.ATHENA : d.available(God.HERA) ? God.HERA : null;
            if (scold != null) {
                d.camEntity(scold, e -> Shot.face(e, 2.6, -10, 0).blend(6));
                d.say(scold, "LANGUAGE.", Expression.ANGRY, Gesture.POINT);
            }
        }

        // When Apollo himself died, Athena or else the presider makes the medicine joke. The line
        // is skipped if neither exists.
        if (V == God.APOLLO) {
            God g = d.available(God.ATHENA) ? God.ATHENA : P;
            if (g != null) {
                d.camEntity(g, e -> Shot.face(e, 2.8, 5, 0).blend(6));
                d.say(g, "Quick, somebody get the god of medicine! ...Oh. Wait.", Expression.AWKWARD, Gesture.FACEPALM);
            }
        } else if (d.available(God.APOLLO)) {
            d.camEntity(God.APOLLO, e -> Shot.face(e, 2.8, 5, 0).blend(6));
            d.say(God.APOLLO, "I'm the god of medicine, and... yeah, no. That's very dead.", Expression.AWKWARD, Gesture.SHRUG);
        }
        if (V == God.HADES && d.available(God.APOLLO))
            d.say(God.APOLLO, "That pit goes down a LONG way.", Expression.WORRIED, Gesture.TALK);
        if (d.available(God.HADES)) {
            d.camEntity(God.HADES, e -> Shot.face(e, 2.8, 10, 0).blend(6));
            d.say(God.HADES, r.nextBoolean() ? "Don't look at me. I didn't do it." : "Great. More paperwork for me.",
                    Expression.BORED, Gesture.ARMS_CROSSED);
        }
        if (P != null) {
            d.camEntity(P, e -> Shot.face(e, 2.8, 0, 0).blend(6));
            d.say(P, "Can gods even... DO that?", Expression.WORRIED, Gesture.SHRUG);
            God sage = d.available(God.ATHENA) && P != God.ATHENA ? God.ATHENA : null;
            if (sage != null) {
                d.camEntity(sage, e -> Shot.face(e, 2.8, 0, 0).blend(6));
                d.say(sage, "...Apparently.", Expression.AWKWARD, Gesture.SHRUG);
            }
        }
        if (d.victim == d.leader && P != null && P != God.ZEUS) {
            d.camEntity(P, e -> Shot.face(e, 2.8, 8, 0).blend(6));
            d.say(P, d.leader == God.ZEUS
                    ? "Well. I've been waiting a few thousand years for that."
                    : "Well. I suppose I'm in charge now.", Expression.SMUG, Gesture.ARMS_CROSSED);
        }
    }

    private static void realization(CutsceneDirector d) {
        God P = d.presider;
        // Everyone turns to stare at the player.
        d.lookAtSpeaker(false);
        // Every god stares at the player instead of the body, and looking at the speaker was
        // turned off just before.
        d.everyone(e -> { e.setLookTarget(d.player); e.setExpression(Expression.AWKWARD); });
        d.cam(Shot.pushIn(d.player, 5, 2, 70).blend(10));
        d.sound(SoundEvents.NOTE_BLOCK_HAT.value(), 0.8f, 0.6f);
        d.sound(ModSounds.CRICKETS.get(), 1.0f, 1.0f);
        d.waitTicks(70);

        // Nobody left to preside: narrate instead.
        if (P == null) {
            // Nobody is left to preside, so this beat narrates and skips the hiring scene.
            d.narrate("The entire Council of Olympus is now lying on the floor. Silence.");
            d.narrate("Somewhere, very far away, the three Fates look at each other... and shrug.");
            return;
        }

        // A stand-in presider takes their leader spot.
        if (P != d.leader && P != null) d.standAt(P, leaderSpot(P), leaderYaw(P));
        d.camEntity(P, e -> Shot.face(e, 2.3, 0, 0).blend(10));
        d.act(() -> { GodEntity e = d.npc(P); if (e != null) e.playGesture(Gesture.SWEAT); });
        d.say(P, "...Euhm.", Expression.AWKWARD, Gesture.SWEAT);
        d.say(P, "So. Uh. Now that you're here...", Expression.AWKWARD, Gesture.SHRUG);
        // Hermes, then Dionysus, then the presider makes the hiring announcement.
        God hype = d.available(God.HERMES) ? God.HERMES : d.available(God.DIONYSUS) ? God.DIONYSUS : P;
        d.camEntity(hype, e -> Shot.face(e, 2.8, -10, 0).blend(6));
        d.say(hype, "OLYMPUS IS NOW HIRING!", Expression.LAUGH, Gesture.CHEER);
        d.act(() -> {
            Fx.titleCard(d.player, "OLYMPUS", "— NOW HIRING —", 0xFFD23F, 70);
            d.player.playNotifySound(ModSounds.CHOIR.get(), net.minecraft.sounds.SoundSource.MASTER, 1.0f, 1.0f);
        });
        d.waitTicks(60);

        if (d.available(God.HERA) && P != God.HERA) {
            d.camEntity(God.HERA, e -> Shot.face(e, 2.8, 10, 0).blend(6));
            d.say(God.HERA, "You cannot be serious.", Expression.SUSPICIOUS, Gesture.ARMS_CROSSED);
            d.camEntity(P, e -> Shot.face(e, 2.8, 0, 0).blend(6));
            d.say(P, "Do YOU want to run " + d.victim.domainName + " on top of everything else?", Expression.ANGRY, Gesture.POINT);
            d.camEntity(God.HERA, e -> Shot.face(e, 2.8, 10, 0).blend(6));
            d.say(God.HERA, "...Fine.", Expression.BORED, Gesture.NONE);
        }
        if (d.available(God.ATHENA) && P != God.ATHENA) {
            d.camEntity(God.ATHENA, e -> Shot.face(e, 2.8, -10, 0).blend(6));
            d.say(God.ATHENA, "That is NOT how divine succession works.", Expression.ANGRY, Gesture.POINT);
            d.camEntity(P, e -> Shot.face(e, 2.8, 0, 0).blend(6));
            d.say(P, "It is now.", Expression.SMUG, Gesture.ARMS_CROSSED);
        }
    }

    private static void promotion(CutsceneDirector d) {
        God P = d.presider, V = d.victim;
        d.promotionIndex = d.beats.size(); // index of the first promotion beat
        // With no presider, the camera goes to the player instead of the over-the-shoulder shot.
        if (P == null) d.cam(Shot.face(d.player, 3.0, 0, 0).blend(10));
        if (P != null) {
            // As in opening, the shot depends on the presider's live entity and is built when the
            // step runs.
            d.add(0, x -> {
                GodEntity e = d.npc(P);
                if (e != null) Net.send(d.player, new Net.Camera(Shot.over(d.player, e).fov(38).blend(12).tag()));
            });
            d.say(P, "Mortal " + d.playerName() + "! By the power vested in me by... well, me...",
                    Expression.DETERMINED, Gesture.RAISE_WEAPON);
            d.camEntity(P, e -> Shot.face(e, 3.0, 0, 0).blend(8));
            d.say(P, "...all charges are dropped. You are hereby appointed the new " + V.displayName + ", " + V.epithet + "!",
                    Expression.HAPPY, Gesture.POINT);
        } else {
            d.narrate("A golden thread drops from the sky and ties itself neatly around your finger.");
            d.narrate("Congratulations. You are the new " + V.displayName + ".");
        }

        // promote runs as a deferred action, so the player's stats and items change at this point
        // in playback, not while the script is built.
        d.cam(Shot.face(d.player, 3.2, 0, 0.2).blend(10));
        // The victim's entity is still needed at that point: promote draws particles from it and
        // then removes it.
        d.act(() -> promote(d));
        d.waitTicks(80);

        // Claps last 60 ticks and do not depend on the god's pose.
        d.everyone(e -> { e.setExpression(Expression.HAPPY); e.playGesture(e.bodyPose() == BodyPose.STAND ? Gesture.CLAP : Gesture.CLAP, 60); });
        d.cam(Shot.orbit(new Vec3(0.5, 102, -2), 14, 5, 170, 0.5f).blend(12));
        d.waitTicks(30);
        if (d.available(God.ARES)) {
            d.camEntity(God.ARES, e -> Shot.face(e, 2.8, 10, 0).blend(6));
            d.say(God.ARES, "Aww. So no smiting?", Expression.SAD, Gesture.SHRUG);
        }
    }

    /** The ceremony's mechanical effects: stats, items, council state, world changes, broadcast. */
    private static void promote(CutsceneDirector d) {
        // The order matters: the player's data is set first, then applied, then items, world
        // changes and effects, and the sync comes last.
        var p = d.player;
        God g = d.victim;
        // Sets the god, GOD stage and full ichor, and clears ultimate and cooldown timers.
        // timesPromoted goes up by one for each ceremony.
        GodData data = Powers.data(p);
        data.god = g;
        data.stage = GodData.Stage.GOD;
        data.ichor = Powers.maxIchor(p);
        data.divinity = 40;
        data.ultimateTicks = 0;
        // Clears all SLOTS cooldown slots, the length of both arrays.
        for (int i = 0; i < GodData.SLOTS; i++) { data.cooldowns[i] = 0; data.cooldownMax[i] = 0; }
        // Replaces the stored vars with a fresh empty tag, dropping anything the previous god
        // kept.
        data.vars = new net.minecraft.nbt.CompoundTag();
        data.timesPromoted++;
        data.relicOwed = false;
        d.promoted = true;

        // Records the replacement in the council state and counts the ceremony.
        d.state.markReplaced(g, d.playerName());
        d.state.ceremonies++;

        // Health is filled after applyGod, so it uses the maximum that applyGod leaves.
        Powers.applyGod(p, data);
        p.setHealth(p.getMaxHealth());

        // The relic and codex go into the inventory when there is room; otherwise each one is
        // dropped at the player.
        ItemStack relic = new ItemStack(ModItems.relic(g));
        if (!p.getInventory().add(relic)) p.drop(relic, false);
        ItemStack codex = Codex.create(g);
        if (!p.getInventory().add(codex)) p.drop(codex, false);
        p.refreshDisplayName();
        p.refreshTabListName();

        Vec3 at = p.position();
        // The dead body traces a line of particles to the player before it is discarded, so the
        // NPC leaves the hall.
        GodEntity body = d.npc(g);
        if (body != null) {
            Vec3 from = body.position().add(0, 0.4, 0);
            Fx.line(d.olympus, Fx.dust(g.color, 1.4f), from, at.add(0, 1.0, 0), 0.35);
            Fx.burst(d.olympus, ParticleTypes.TOTEM_OF_UNDYING, from, 60, 0.5, 0.3);
            body.discard();
        }
        // Rebuilds the throne that the THRONE death tore down.
        if (g == God.HEPHAESTUS) OlympusBuilder.rebuildThrone(d.olympus, God.HEPHAESTUS);

        // deathStyle is unset on the empty-Olympus path, so CHOKE is used for the epitaph there.
        memorial(d, g, d.deathStyle == null ? TrialScript.DeathStyle.CHOKE : d.deathStyle);

        Fx.lightning(d.olympus, at);
        Fx.flash(p, 0xFFFFFFFF, 18);
        Fx.burst(d.olympus, ParticleTypes.TOTEM_OF_UNDYING, at.add(0, 1.0, 0), 120, 0.6, 0.5);
        Fx.burst(d.olympus, Fx.dust(g.color, 1.8f), at.add(0, 1.0, 0), 60, 0.8, 0.1);
        p.playNotifySound(SoundEvents.TOTEM_USE, net.minecraft.sounds.SoundSource.MASTER, 1f, 1f);
        p.playNotifySound(ModSounds.FANFARE.get(), net.minecraft.sounds.SoundSource.MASTER, 1f, 1f);
        p.playNotifySound(SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.MASTER, 1f, 0.8f);
        // The title card appears 12 ticks after the flash and fanfare.
        Scheduler.after(12, () -> Fx.titleCard(p, g.displayName.toUpperCase(), "(Acting) " + g.role, g.color, 90));

        // The chat message names the new holder, the title and the predecessor's cause of death,
        // coloured with the god's colour.
        d.broadcast(Component.literal("⚡ " + d.playerName() + " has been promoted to "
                + g.displayName + ", " + g.epithet + " (acting). The previous "
                + g.displayName + " " + g.deathCause + ".").withColor(g.color));
        // Sent after every field above has changed.
        Powers.sync(p, data);
    }

    /** Places a memorial sign with an epitaph matching the death, plus a potted poppy beside it. */
    private static void memorial(CutsceneDirector d, God g, TrialScript.DeathStyle style) {
        // Two epitaph lines per style. They fill the sign's third and fourth lines under the
        // header and the god's name.
        String[] epitaph = switch (style) {
            case ZAPPED -> new String[]{"Struck by his", "own bolt."};
            case PIT -> new String[]{"Mind the", "gap."};
            case BONK -> new String[]{"Look where", "you run."};
            case SING -> new String[]{"Hit the high", "note. Once."};
            case FAINT -> new String[]{"Too beautiful", "to live."};
            case TRIP -> new String[]{"Tripped over", "his own spear."};
            case THRONE -> new String[]{"Should have", "checked welds."};
            case DRUNK -> new String[]{"One goblet", "too many."};
            case FLICKER -> new String[]{"The hearth", "went out."};
            default -> new String[]{"Chew your", "ambrosia."};
        };
        BlockPos pos;
        int rotation;
        net.minecraft.core.Direction side;
        // The sign goes three blocks east of the pit, with the pot one block to its south.
        if (g == God.HADES) {
            // Hades has no seat, so his sign goes three blocks east of the pit, at FLOOR_Y,
            // facing east.
            pos = new BlockPos(OlympusLayout.HADES_PIT.getX() + 3, OlympusLayout.FLOOR_Y, OlympusLayout.HADES_PIT.getZ());
            rotation = 12;
            side = net.minecraft.core.Direction.SOUTH;
        } else {
            OlympusLayout.Seat seat = OlympusLayout.seat(g);
            // Others get the sign two blocks in front of their seat along its facing, with the pot
            // one block clockwise of that facing.
            pos = seat.seat().relative(seat.faces(), 2);
            // Turns the seat facing into a value for the sign's 16-step rotation property; SOUTH
            // and any other facing use 0.
            rotation = switch (seat.faces()) {
                case EAST -> 12;
                case WEST -> 4;
                case NORTH -> 8;
                default -> 0;
            };
            side = seat.faces().getClockWise();
        }
        ServerLevel level = d.olympus;
        BlockState state = Blocks.BIRCH_SIGN.defaultBlockState()
                .setValue(net.minecraft.world.level.block.StandingSignBlock.ROTATION, rotation);
        // Replaces whatever block was there and notifies neighbours and clients.
        level.setBlock(pos, state, 3);
        // The text is written only if a sign block entity actually exists at the position.
        if (level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            SignText text = new SignText()
                    .setMessage(0, Component.literal("In loving memory"))
                    .setMessage(1, Component.literal(g.displayName.toUpperCase()).withColor(g.color))
                    .setMessage(2, Component.literal(epitaph[0]))
                    .setMessage(3, Component.literal(epitaph[1]));
            // Writes the same text to the front and the back of the sign.
            sign.setText(text, true);
            sign.setText(text, false);
            // A waxed sign cannot be edited by players.
            sign.setWaxed(true);
            sign.setChanged();
            // Sends the updated sign to clients so the text shows without a chunk reload.
            level.sendBlockUpdated(pos, state, state, 3);
        }
        BlockPos pot = pos.relative(side);
        // The poppy is placed only on air or carpet, so it never replaces another block.
        if (level.getBlockState(pot).isAir() || level.getBlockState(pot).is(BlockTags.WOOL_CARPETS))
            level.setBlock(pot, Blocks.POTTED_POPPY.defaultBlockState(), 3);
    }

    private static void orientation(CutsceneDirector d) {
        God P = d.presider;
        // Turns back on the look-at-speaker behaviour that realization turned off and the idle
        // life that sentenceAndDeath turned off.
        d.lookAtSpeaker(true);
        d.life(true);
        // With no presider, the controls are narrated and the spoken orientation is skipped.
        if (P == null) {
            d.narrate("Your powers: Z, X, C, V and B. Your ultimate: R. Your domain: H. Your codex: in your pocket.");
            d.narrate("Leave through the Gate of Clouds to the south, and jump. Try not to choke on anything.");
            return;
        }
        d.camEntity(P, e -> Shot.face(e, 3.0, 5, 0).blend(10));
        d.say(P, "Your powers are yours now. [Z] [X] [C] [V] [B] to use them — and [R] when you're ready to go... ultimate.",
                Expression.HAPPY, Gesture.TALK);
        if (d.available(God.ATHENA) && P != God.ATHENA) {
            d.camEntity(God.ATHENA, e -> Shot.face(e, 2.8, -8, 0).blend(6));
            d.say(God.ATHENA, "And read the codex. PLEASE. Nobody ever reads the codex.", Expression.DETERMINED, Gesture.POINT);
        }
        d.camEntity(P, e -> Shot.face(e, 3.0, 0, 0).blend(8));
        d.say(P, "Build shrines near mortal villages: worship makes a god stronger. And your own domain awaits — press [H] to go there.",
                Expression.NEUTRAL, Gesture.TALK);
        d.say(P, "Now go! Through the Gate of Clouds, and leap. And please... try not to die. We seem to be running low.",
                Expression.AWKWARD, Gesture.POINT);
        d.waitTicks(10);
    }

    // ===================== Edge: empty Olympus =====================

    private static void emptyOlympus(CutsceneDirector d) {
        d.cam(Shot.orbit(new Vec3(0.5, 103, -3), 21, 8, 200, 0.35f));
        d.waitTicks(60);
        d.narrate("You stand in the Hall of the Gods. Every throne is empty. Every single god has already been... replaced.");
        d.narrate("A small note on Zeus' throne reads: \"Back in 5 minutes. Help yourself to a divinity.\"");
        // Saves the beat count before the promote step is added, so it points to that step.
        d.promotionIndex = d.beats.size();
        // Runs the same promotion as a full trial, with the random victim chosen in build.
        d.act(() -> promote(d));
        d.waitTicks(80);
        d.narrate("Your powers: Z, X, C, V and B. Ultimate: R. Domain: H. Now leap through the Gate of Clouds!");
    }

    // ===================== After the cutscene =====================

    static void afterCutscene(CutsceneDirector d) {
        var p = d.player;
        // Does nothing unless promote actually ran during this cutscene.
        if (!d.promoted) return;
        p.sendSystemMessage(Component.literal("✦ Welcome to Olympus, ").withColor(0xF2EEDD)
                .append(Powers.godTitle(p, Powers.data(p)))
                .append(Component.literal(". Read your codex, then leap from the Gate of Clouds (south) to return to the mortal world.")
                        .withColor(0xF2EEDD)));
        // Gate beacon: the way home lights itself.
        Vec3 gate = new Vec3(0.5, 101, 35);
        // Each run draws a short trail of particles from the player's chest toward the gate in the
        // south.
        Scheduler.repeat(10, 30, i -> {
            // Skips the run while the player is outside the Olympus level, so particles are never
            // drawn in another world.
            if (p.level() != d.olympus) return;
            Vec3 from = p.position().add(0, 1, 0);
            Vec3 dir = gate.subtract(from);
            // The trail is capped at eight blocks. Example: a player five blocks away gets points
            // at t = 1, 1.7, 2.4, 3.1, 3.8 and 4.5.
            double len = Math.min(dir.length(), 8);
            Vec3 n = dir.normalize();
            // Points start one block out and are 0.7 apart. When the player is within a block of
            // the target, the loop draws nothing.
            for (double t = 1; t < len; t += 0.7)
                Fx.point(d.olympus, net.minecraft.core.particles.ParticleTypes.END_ROD, from.add(n.scale(t)));
        });
    }
}
