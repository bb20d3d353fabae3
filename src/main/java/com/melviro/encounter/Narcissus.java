/*
 * Seats an admiring character on a bank beside surface water near the player and has him repeat
 * admiring lines, while an "Echo" voice repeats the last word of what he says or of nearby
 * players' chat. setup samples random spots for water with a standable neighbour. Both line and
 * chat go through echoLater, which stores a single pending word and the age it is due; tick sends
 * it to players within 32 blocks, and a newer echo replaces an older pending one. poked launches
 * him toward the water once and starts a 150-tick sequence keyed on pushedAt, which splashes, puts
 * him back home and suppresses the normal behaviour. interact answers with rotating shoo lines.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.power.Fx;
import com.melviro.world.VillagerLife;
import com.melviro.world.WorldState;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * NARCISSUS sits at the water's edge admiring his reflection. Echo repeats the last word of what
 * he says, or of what a nearby player says in chat. Poking him pushes him into the water, once.
 */
final class Narcissus extends Encounter {

    /**
     * Idle lines cycled by tick, wrapping by modulo.
     */
    private static final String[] LINES = {
            "Gorgeous. Absolutely gorgeous.",
            "Who IS that handsome stranger?",
            "Don't you EVER change.",
            "I could look at you forever. And I will.",
            "Is it vain to love yourself? ...No. It's taste.",
            "Those cheekbones. Those EYES. That... also me.",
    };
    /**
     * Replies to right-clicks outside the push sequence, cycled by shooIdx.
     */
    private static final String[] SHOO = {
            "Shh! You're making ripples.",
            "Excuse me. You're in my light.",
            "Get your own lake.",
    };
    private CharacterEntity narc;
    private Vec3 home;
    private BlockPos water;
    private float yaw;
    /**
     * Starts at 70, so a player within 24 blocks but not yet within 7 hears idle lines from age 70
     * before any greeting.
     */
    private int lineAt = 70;
    private int lineIdx;
    private int shooIdx;
    private boolean greeted;
    /**
     * pushed stays true once set and blocks a second push; pushedAt goes back to -1 when the
     * sequence ends.
     */
    private boolean pushed;
    private int pushedAt = -1;
    /**
     * -1 means no echo is pending. tick compares with ==, so an echo plays only on the exact tick
     * it is due.
     */
    private int echoAt = -1;
    private String echoWord = "";

    Narcissus(ServerPlayer player, int met) {
        super("narcissus", player, met);
    }

    @Override
    boolean setup() {
        // Look for surface water near the player with a standable bank right beside it.
        BlockPos base = player.blockPosition();
        // Up to 300 random offsets of -28..28 on each axis. Offsets closer than 9 blocks are
        // rejected: for example dx = 6, dz = 6 gives 72 < 81.
        for (int tries = 0; tries < 300 && home == null; tries++) {
            int dx = level.random.nextInt(57) - 28, dz = level.random.nextInt(57) - 28;
            if (dx * dx + dz * dz < 81) continue;           // no closer than ~9 blocks
            // WORLD_SURFACE gives the position above the topmost non-air block, so below() is that
            // top block; it has to hold water, which excludes covered water.
            BlockPos top = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, base.offset(dx, 0, dz));
            BlockPos surf = top.below();
            if (!level.getFluidState(surf).is(FluidTags.WATER)) continue;
            if (Math.abs(surf.getY() - player.getY()) > 10.0) continue; // reachable elevation only
            // Uses the first horizontal neighbour whose space one block up is standable, which
            // means a bank level with the water surface.
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos feet = surf.relative(d).above();
                if (!standable(feet)) continue;
                water = surf;
                Vec3 bank = Vec3.atBottomCenterOf(feet);
                // Unit vector from the bank centre toward the water centre. For a bank just east
                // of the water it is (-1, 0, 0), so home sits 0.3 blocks west of the bank centre.
                Vec3 inward = new Vec3(surf.getX() + 0.5 - bank.x, 0, surf.getZ() + 0.5 - bank.z).normalize();
                home = bank.add(inward.scale(0.3));          // sit right at the water's edge
                yaw = yawToward(home, Vec3.atCenterOf(surf));
                break;
            }
        }
        if (home == null) {
            return false;
        }
        spot = home;
        narc = actor("narcissus", home, yaw, BodyPose.SIT, "Narcissus");
        narc.setExpression(Expression.ADORING);
        narc.playGesture(Gesture.ADMIRE);
        overhear("Somewhere nearby, someone sighs dreamily: \"Gorgeous. Absolutely gorgeous.\"");
        return true;
    }

    private static String lastWord(String s) {
        // Every character except letters, digits, apostrophes and spaces becomes a space before
        // splitting. For example, "Don't you EVER change." yields "change".
        String[] parts = s.replaceAll("[^\\p{L}\\p{N}' ]", " ").trim().split("\\s+");
        return parts.length == 0 ? "" : parts[parts.length - 1].toLowerCase(Locale.ROOT);
    }

    private void echoLater(String said, int delay) {
        String w = lastWord(said);
        // Empty or one-character words are not echoed, and any pending echo is kept.
        if (w.length() < 2) {
            return;
        }
        echoWord = w;
        echoAt = age + delay;
    }

    /**
     * Everything he says through line is echoed 30 ticks later. Calls that use say directly, such
     * as the gasp in poked, are not echoed.
     */
    private void line(String text, Expression face) {
        say(narc, text, face, Gesture.NONE);
        echoLater(text, 30);
    }

    private void keepGazing() {
        // ADMIRE is restarted only outside the push sequence and when no gesture is playing, so
        // other gestures are not cut short.
        if (pushedAt < 0 && narc.gesture() == Gesture.NONE) {
            narc.playGesture(Gesture.ADMIRE);
        }
    }

    @Override
    void tick() {
        // Echo: a beat later she repeats the last word that was said.
        if (echoAt == age) {
            Component echo = Component.literal("Echo: ")
                    .withStyle(s -> s.withColor(0x9FC8E8).withItalic(true))
                    .append(Component.literal("..." + echoWord + ".")
                            .withStyle(s -> s.withColor(0xC8DCEC).withItalic(true)));
            for (ServerPlayer p : level.players()) {
                if (p.distanceToSqr(narc) < 32 * 32) {
                    p.sendSystemMessage(echo);
                }
            }
        }
        // Push timeline from the poke: splash at 12 ticks, back home at 60, an optional threat at
        // 140, and the end at 150. The return skips particles, greeting and idle lines for the
        // whole sequence.
        if (pushedAt >= 0) {
            int t = age - pushedAt;
            if (t == 12) {
                sound(narc.position(), SoundEvents.PLAYER_SPLASH, 1.0F, 1.0F);
                Fx.burst(level, ParticleTypes.SPLASH, narc.position().add(0, 0.5, 0), 40, 0.5, 0.2);
            }
            if (t == 60) {
                // Velocity is cleared before moving, so the launch momentum does not carry him off
                // after he is put back.
                narc.setDeltaMovement(Vec3.ZERO);
                move(narc, home, yaw);
                narc.setBodyPose(BodyPose.SIT);
                narc.playGesture(Gesture.ADMIRE);
                narc.setExpression(Expression.ADORING);
                Fx.burst(level, ParticleTypes.FALLING_WATER, narc.position().add(0, 1.5, 0), 20, 0.3, 0.0);
                line("...I'm even prettier WET.", Expression.ADORING);
            }
            // The threat is made only while the world state reports that god alive; otherwise tick
            // 140 passes silently.
            if (t == 140 && WorldState.get(level.getServer()).isAlive(God.APHRODITE)) {
                line("Do that again and I'm telling Aphrodite.", Expression.ANGRY);
            }
            if (t >= 150) {
                pushedAt = -1;
                // After the sequence, the next idle line waits 200 ticks.
                lineAt = age + 200;
            }
            return;
        }
        keepGazing();
        if (age % 20 == 0) {
            // water is set together with home in setup, and setup fails without home, so water is
            // never null here.
            Fx.burst(level, ParticleTypes.BUBBLE_POP, Vec3.atCenterOf(water).add(0, 0.5, 0), 3, 0.3, 0.0);
        }
        if (age % 35 == 0) {
            Fx.burst(level, ParticleTypes.HEART, narc.position().add(0, 1.3, 0), 1, 0.2, 0.01);
        }
        ServerPlayer near = nearest(narc, 24);
        if (near == null) {
            return;
        }
        // A greeting happens once, within 7 blocks. met == 0 picks the first-meeting line.
        if (!greeted && near.distanceTo(narc) < 7) {
            greeted = true;
            line(met == 0 ? "Oh! Don't mind me. I'm just admiring this handsome stranger in the water."
                    : "Oh. It's you again. Still not as pretty as HIM. No offence.", Expression.ADORING);
            lineAt = age + 220;
        } else if (age >= lineAt) {
            line(LINES[lineIdx++ % LINES.length], Expression.ADORING);
            lineAt = age + 230;
        }
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer player) {
        if (pushedAt >= 0) {
            line("Don't. Talk. To me.", Expression.ANGRY);
        } else {
            line(SHOO[shooIdx++ % SHOO.length], Expression.SUSPICIOUS);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer player) {
        // Once pushed, every later poke only gets the angry line.
        if (pushedAt >= 0 || pushed) {
            line("ONCE was enough.", Expression.FURIOUS);
            return;
        }
        pushed = true;
        pushedAt = age;
        // Any pending echo is dropped, so the word from his last line is not repeated over the
        // fall.
        echoAt = -1;
        say(narc, "How DARE yo-", Expression.SHOCKED, Gesture.GASP);
        narc.setBodyPose(BodyPose.STAND);
        // Horizontal unit vector toward the water centre. He is launched 0.5 per tick horizontally
        // and 0.42 upward, and hurtMarked makes the server send the new velocity to clients.
        Vec3 out = Vec3.atCenterOf(water).subtract(narc.position());
        out = new Vec3(out.x, 0, out.z).normalize();
        narc.setDeltaMovement(out.x * 0.5, 0.42, out.z * 0.5);
        narc.hurtMarked = true;
        Awards.grant(player, "narcissus");
        VillagerLife.gossip(level.getServer(), player, "pushed Narcissus into a lake");
    }

    @Override
    void chat(ServerPlayer player, String message) {
        // Chat within 28 blocks is echoed 25 ticks later, including during the push sequence.
        if (player.distanceToSqr(narc) < 28 * 28) {
            echoLater(message, 25);
        }
    }
}
