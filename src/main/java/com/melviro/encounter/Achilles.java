/*
 * A one-off encounter in which a hero sits on a rock, talks to nearby players and reacts to them.
 * setup places a mossy cobblestone block on ground in front of the player and seats the hero on
 * top of it. tick runs his greeting and idle lines, and the interact, choose, poked and propBroken
 * hooks handle clicks, dialogue choices, pokes and a broken rock. A poke starts a timed pratfall
 * tracked by downAt; while it runs, tick only plays the recovery script and interact ignores
 * clicks. Paper in the main hand sets bandaged, grants the effect and award, and schedules his
 * departure; after that, every click only gets a thank-you line.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModSounds;
import com.melviro.world.VillagerLife;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Achilles sits on a mossy rock insisting his heel is fine. Poke him and he topples,
 * then sits back down pretending nothing happened. Hand him paper as a bandage and he
 * grants the player a strong resistance effect before leaving. */
final class Achilles extends Encounter {
    private CharacterEntity hero;
    private Vec3 seat;
    private float yaw;
    private boolean greeted, bandaged;
    /**
     * lineAt is the age at which the next idle line may play; downAt is the age of the current
     * pratfall, and -1 means he is upright.
     */
    private int lineAt = 240, lineIdx, downAt = -1;

    Achilles(ServerPlayer p, int met) { super("achilles", p, met); }

    @Override boolean setup() {
        Vec3 g = groundAhead(13, 21, pos -> true);
        // If no ground is found or the rock cannot be placed, setup returns false before any actor
        // is spawned.
        if (g == null) return false;
        BlockPos rock = BlockPos.containing(g);
        if (!prop(rock, Blocks.MOSSY_COBBLESTONE.defaultBlockState())) return false;
        spot = g;
        yaw = yawToward(g, player.position());
        // The seat is the bottom centre of the block above the rock, so he sits one block up from
        // the ground spot.
        seat = Vec3.atBottomCenterOf(rock.above());
        hero = actor("achilles", seat, yaw, BodyPose.SIT, "Achilles");
        hero.setExpression(Expression.WORRIED);
        hero.playGesture(Gesture.ADMIRE);
        overhear("Somewhere nearby, someone is saying, very loudly, \"It's FINE. It's JUST the heel.\"");
        return true;
    }

    @Override void tick() {
        if (downAt >= 0) {                       // counting out his own pratfall, then act fine again
            // t counts ticks since the poke. At 60 he starts a 40-tick stand-up gesture, and at
            // 100 he is moved back to the seat and sat down. Resetting downAt to -1 ends the
            // script, and the early return keeps greetings and idle lines from firing mid-fall.
            int t = age - downAt;
            if (t == 60) { hero.playGesture(Gesture.STAND_UP, 40); hero.setExpression(Expression.AWKWARD); }
            if (t == 100) {
                move(hero, seat, yaw);
                hero.setBodyPose(BodyPose.SIT);
                hero.playGesture(Gesture.ADMIRE);
                say(hero, "...I'm fine. Totally fine. Walked it off. Sat it off.", Expression.AWKWARD, Gesture.NONE);
                downAt = -1;
            }
            return;
        }
        // Restarts the idle gesture whenever the previous one has finished.
        if (hero.gesture() == Gesture.NONE) hero.playGesture(Gesture.ADMIRE);
        lookAtNearest(hero, 12);
        ServerPlayer near = nearest(hero, 16); if (near == null) return;
        // The greeting fires once, for whichever player is nearest within 16 blocks and closer
        // than 8; met picks the first-meeting or repeat line.
        if (!greeted && near.distanceTo(hero) < 8) {
            greeted = true;
            say(hero, met == 0
                    ? "Don't mind me! Just resting. Not because of the heel. The heel is FINE."
                    : "Oh, it's you. The heel's much better. (It is not.)", Expression.AWKWARD, Gesture.NONE);
            // Idle lines start 260 ticks after the greeting and then come every 280 ticks, cycling
            // through IDLE: the fifth line shown is IDLE[4 % 4], the first again.
            lineAt = age + 260;
        } else if (greeted && age >= lineAt) {
            say(hero, IDLE[lineIdx++ % IDLE.length], Expression.WORRIED, Gesture.NONE);
            lineAt = age + 280;
        }
    }

    private static final String[] IDLE = {
        "Dipped in the Styx as a baby. Every bit of me. Except where Mum held on.",
        "One tiny arrow. ONE. Right in the... never mind.",
        "Invulnerable! Mostly! Ninety-nine percent!",
        "I'm not limping. This is a confident walk. For heroes.",
    };

    @Override InteractionResult interact(CharacterEntity c, ServerPlayer p) {
        // Clicks during the pratfall are consumed silently.
        if (downAt >= 0) return InteractionResult.CONSUME;
        if (bandaged) { say(hero, "Best bandage I've ever had. Don't tell Patroclus.", Expression.HAPPY, Gesture.NONE); return InteractionResult.CONSUME; }
        if (p.getMainHandItem().is(Items.PAPER)) {
            p.getMainHandItem().consume(1, p);
            bandaged = true;
            say(hero, "Is that... a bandage? For the heel? That's actually really nice. Thank you.", Expression.HAPPY, Gesture.NONE);
            // 20 * 180 = 3600 ticks, which is three minutes at 20 ticks a second. Amplifier 1 is
            // Resistance II, shown as an icon without particles.
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 180, 1, false, false, true));
            p.sendSystemMessage(Component.literal("✦ Achilles' thanks: nearly invulnerable, for 3 minutes. (Mind your heels.)")
                    .withColor(0xD8B45A));
            Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, hero.position().add(0, .5, 0), 10, .3, .03);
            Awards.grant(p, "first_aid");
            // The award and the leave in 800 ticks happen only on the first bandage, since
            // bandaged blocks this branch afterwards.
            leave(800);
            return InteractionResult.CONSUME;
        }
        say(hero, "What? No, I don't need anything. ...A bandage would be nice. Paper works. Not that I need one.",
                Expression.AWKWARD, Gesture.SHRUG);
        // Without paper he hints at a bandage and offers two choices, whose keys come back through
        // choose.
        choices(p, "Mention the heel", "heel", "Leave it", "leave");
        return InteractionResult.CONSUME;
    }

    @Override void choose(ServerPlayer p, String option) {
        if (option.equals("heel")) say(hero, "WHAT heel? There's no heel. Heels are a MYTH.", Expression.FURIOUS, Gesture.POINT);
        else say(hero, "Good. Great. Nothing to see here. Heel-free zone.", Expression.AWKWARD, Gesture.NONE);
    }

    /** The pratfall: he trips and stands, and the poking player earns an award. */
    @Override void poked(CharacterEntity c, ServerPlayer p) {
        // A second poke while he is down is ignored, so downAt keeps the age of the first poke.
        if (downAt >= 0) return;
        downAt = age;
        say(hero, "AAAAAH! NOT THE HEEL!", Expression.PANIC, Gesture.TRIP);
        hero.setBodyPose(BodyPose.STAND);
        sound(hero.position(), ModSounds.BONK.get(), 1f, 1.2f);
        Fx.burst(level, ParticleTypes.CRIT, hero.position().add(0, .4, 0), 12, .4, .1);
        // The trip gesture is played again one tick later; the ended check stops the callback from
        // touching the hero once the encounter has finished.
        Scheduler.after(1, () -> { if (!ended) hero.playGesture(Gesture.TRIP); });
        Awards.grant(p, "achilles_heel");
        VillagerLife.gossip(level.getServer(), p, "poked Achilles in the heel");
    }

    /** The rock is HIS. */
    @Override boolean propBroken(ServerPlayer p, BlockPos pos) {
        say(hero, "That's my rock! I'm SITTING on it!", Expression.ANGRY, Gesture.NONE);
        return true;
    }
}
