/*
 * Stands a lyre player ahead of the player who plays a harp note every 5 ticks from a sad or happy
 * semitone table, makes nearby mobs hop every 12 ticks, and speaks sad lines on a timer. Quest
 * progress lives in the clicking player's GodData vars: the first click sets "orpheus_msg". A
 * later click that finds "eurydice_reply" clears both flags and schedules steps at 55, 120 and 180
 * ticks, which relay her answer, switch to the happy song, toss a named disc and call leave(900).
 * busyUntil blocks clicks and timed lines for the 200 ticks of that sequence, and each scheduled
 * step stops if the encounter has ended.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * ORPHEUS plays sad songs on his lyre, and nearby mobs dance to them. He asks you to tell Eurydice
 * in the Underworld that he's sorry; bring back her reply and his music turns happy.
 */
final class Orpheus extends Encounter {

    // Two melodies, as note-block semitones: the happy one plays once Eurydice has answered.
    private static final int[] SAD = {3, 7, 10, 15, 14, 10, 7, 10, 2, 5, 9, 14, 12, 9, 5, 9, 0, 3, 7, 12, 10, 7, 3, 7};
    /**
     * Both tables hold 24 notes. Value 12 plays at pitch 1.0 (see tick).
     */
    private static final int[] HAPPY = {5, 9, 12, 17, 12, 9, 5, 9, 7, 10, 14, 19, 14, 10, 7, 12, 9, 12, 17, 21, 17, 12, 9, 12};
    private static final String[] LINES = {
            "Eurydice... she was right behind me.",
            "I only looked back for a SECOND.",
            "This one's called 'Don't Look Back'. It's about my wife. They're ALL about my wife.",
            "I'd play something cheerful, but I don't know any cheerful songs.",
    };
    private CharacterEntity orpheus;
    /**
     * It increases without bound and is reduced modulo the song length when read; it is reset to 0
     * when the song switches.
     */
    private int note;
    private int lineAt = 90;
    private int lineIdx;
    private int chatIdx;
    /**
     * Once true, the happy song plays, timed lines stop, and the reply branch in interact cannot
     * run again.
     */
    private boolean happy;
    private boolean asked;
    private int busyUntil;

    Orpheus(ServerPlayer player, int met) {
        super("orpheus", player, met);
    }

    @Override
    boolean setup() {
        Vec3 g = groundAhead(14, 24, pos -> true);
        if (g == null) {
            return false;
        }
        spot = g;
        orpheus = actor("orpheus", g, yawToward(g, player.position()), BodyPose.STAND, "Orpheus");
        hold(orpheus, EquipmentSlot.OFFHAND, new ItemStack(Items.NOTE_BLOCK));
        orpheus.playGesture(Gesture.STRUM);
        orpheus.setExpression(Expression.SAD);
        overhear("Somewhere nearby, someone is playing a very sad song on a lyre.");
        return true;
    }

    @Override
    void tick() {
        // STRUM is restarted only when no gesture is playing.
        if (orpheus.gesture() != Gesture.STRUM && orpheus.gesture() == Gesture.NONE) {
            orpheus.playGesture(Gesture.STRUM);
        }
        if (age % 5 == 0) {
            int[] song = happy ? HAPPY : SAD;
            int n = song[note++ % song.length];
            // Pitch is 2^((n-12)/12). For example, n = 0 gives 0.5, n = 12 gives 1.0, and n = 21
            // gives about 1.68.
            float pitch = (float) Math.pow(2.0, (n - 12) / 12.0);
            level.playSound(null, orpheus.getX(), orpheus.getY() + 1, orpheus.getZ(),
                    SoundEvents.NOTE_BLOCK_HARP.value(), SoundSource.RECORDS, 1.6F, pitch);
            // A note particle appears on every second note.
            if (note % 2 == 0) {
                Fx.burst(level, ParticleTypes.NOTE, orpheus.position().add(0, 2.1, 0), 1, 0.3, 0.0);
            }
        }
        if (age % 12 == 0) {
            dance();
        }
        lookAtNearest(orpheus, 12);
        ServerPlayer near = nearest(orpheus, 18);
        // Timed lines need a player within 18 blocks, lineAt reached, and no reply sequence
        // running.
        if (near == null || age < lineAt || age < busyUntil) {
            return;
        }
        if (!happy) {
            say(orpheus, LINES[lineIdx++ % LINES.length], Expression.SAD, Gesture.NONE);
            lineAt = age + 280;
        }
    }

    /** Aggro calms first (so dancing mobs won't immediately maul their host) — then the music takes them. */
    private void dance() {
        // Mobs within 14 blocks of his bounding box, excluding those in cast and any dead ones.
        for (Mob m : level.getEntitiesOfClass(Mob.class, orpheus.getBoundingBox().inflate(14),
                candidate -> !cast.contains(candidate) && candidate.isAlive())) {
            if (m instanceof Enemy) {
                m.setTarget(null);
            }
            // nextInt(3) > 0 is true for 1 or 2, so about two in three grounded mobs hop 0.36
            // upward and turn 30 degrees on each pass.
            if (m.onGround() && level.random.nextInt(3) > 0) {
                m.setDeltaMovement(m.getDeltaMovement().add(0, 0.36, 0));
                m.setYRot(m.getYRot() + 30);
                m.hurtMarked = true;
            }
        }
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer player) {
        if (age < busyUntil) {
            return InteractionResult.CONSUME;
        }
        GodData d = Powers.data(player);
        if (d.vars.getBoolean("eurydice_reply") && !happy) {
            // Both flags are cleared at once, and busyUntil covers the full 180-tick chain, so
            // repeated clicks cannot restart it.
            d.vars.remove("eurydice_reply");
            d.vars.remove("orpheus_msg");
            busyUntil = age + 200;
            say(orpheus, "You spoke to her? ...What did she say?", Expression.SHOCKED, Gesture.NONE);
            Scheduler.after(55, () -> {
                if (ended) {
                    return;
                }
                // The reply is shown in chat under the clicking player's name, to every player
                // within 32 blocks.
                Component relay = Component.literal(player.getGameProfile().getName() + ": ")
                        .withColor(0xFFFFFF)
                        .append(Component.literal("She said: stop writing songs about her. "
                                        + "And that she misses you. But mostly the songs.")
                                .withColor(0xD8D8D8));
                for (ServerPlayer p : level.players()) {
                    if (p.distanceToSqr(orpheus) < 32 * 32) {
                        p.sendSystemMessage(relay);
                    }
                }
            });
            Scheduler.after(120, () -> {
                if (ended) {
                    return;
                }
                say(orpheus, "She... misses me?", Expression.ADORING, Gesture.NONE);
            });
            Scheduler.after(180, () -> {
                if (ended) {
                    return;
                }
                say(orpheus, "I'm writing a song about this.", Expression.HAPPY, Gesture.NONE);
                happy = true;
                note = 0;
                orpheus.setExpression(Expression.HAPPY);
                Fx.burst(level, ParticleTypes.HEART, orpheus.position().add(0, 2.2, 0), 8, 0.4, 0.05);
                ItemStack disc = named(Items.MUSIC_DISC_RELIC, 1, "Orpheus' Greatest Hit", "It's about his wife. They all are.");
                // The disc and award are given only if the player is still connected; leave(900)
                // runs either way.
                if (!player.hasDisconnected()) {
                    toss(orpheus, player, disc);
                    Awards.grant(player, "encore");
                }
                leave(900);
            });
            return InteractionResult.CONSUME;
        }
        // The flag is stored in player data, so while her reply is still pending he asks about
        // progress instead.
        if (d.vars.getBoolean("orpheus_msg")) {
            say(orpheus, "Did you find her yet? Down in the Underworld? Take your time. I'll just be here. Sad.",
                    Expression.SAD, Gesture.NONE);
        } else if (!asked) {
            asked = true;
            d.vars.putBoolean("orpheus_msg", true);
            say(orpheus, "If you're ever... downstairs. In the Underworld. Could you tell Eurydice I'm sorry?",
                    Expression.SAD, Gesture.NONE);
            hint(player, "(Eurydice's ghost wanders the meadow of the Underworld. Hades' pit on Olympus goes down there.)");
        } else {
            String[] chat = {
                    "Want a song? It's about my wife.",
                    "Don't look back. Trust me on this one.",
                    "Requests? I only know sad ones.",
            };
            say(orpheus, chat[chatIdx++ % chat.length], Expression.SAD, Gesture.NONE);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer player) {
        say(orpheus, "Hey! You made me play a wrong note. ...Actually, that one was better.",
                Expression.SHOCKED, Gesture.NONE);
    }
}
