/*
 * Routes a `CharacterEntity`'s tick, interaction and poke by role. Myth actors recognised by
 * `Encounters` are handed off first. The Oracle role is handled here, and any other role falls
 * through to `Underworld`. `say` is the shared dialogue routine: speech bubble, expression,
 * gesture, talking flag, optional chat line and sound. The Oracle charges gods ichor, records a
 * per-player cooldown in the entity's memory, then schedules three follow-up lines; one of them
 * calls `realHint` for a weather or structure tip. `ensureOracle` spawns a sitting Oracle when
 * none is within 40 blocks.
 */
package com.melviro.world;

import com.melviro.encounter.Encounters;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Non-myth characters — the Oracle Of The Vapours, with every other role handed to
 * {@link Underworld}. Myth actors are handled by {@link Encounters}.
 */
public final class Characters {
    private Characters() {}

    /**
     * Role string compared against `role()`; also passed twice to `CharacterEntity.create`.
     */
    public static final String ORACLE = "oracle";

    // --- tick hooks ---

    public static void tick(CharacterEntity c) {
        // The myth check comes first, so a myth actor never reaches the role switch.
        if (Encounters.isMyth(c)) { Encounters.actorTick(c); return; }
        switch (c.role()) {
            case ORACLE -> oracleTick(c);
            default -> Underworld.tick(c);
        }
    }

    public static InteractionResult interact(CharacterEntity c, ServerPlayer p) {
        if (Encounters.isMyth(c)) return Encounters.interact(c, p);
        return switch (c.role()) {
            case ORACLE -> oracle(c, p);
            default -> Underworld.interact(c, p);
        };
    }

    public static void poked(CharacterEntity c, ServerPlayer p) {
        if (Encounters.isMyth(c)) { Encounters.poked(c, p); return; }
        String line = switch (c.role()) {
            case ORACLE -> "I foresaw that. It still hurt.";
            default -> Underworld.pokedLine(c);
        };
        // The angry retort is sent only to the player who poked.
        say(c, p, line, Expression.ANGRY, Gesture.POINT);
    }

    /** Put dialogue on a character: bubble + expression + gesture + chat line for the talker. */
    public static void say(CharacterEntity c, @Nullable ServerPlayer to, String text, Expression face, Gesture move) {
        // Bubble duration grows with length: 50 + 2 per character, capped at 160, so 30 characters
        // give 110 and anything over 55 hits the cap.
        c.sayBubble(text, Math.min(160, 50 + text.length() * 2));
        c.flashExpression(face, 70);
        if (move != Gesture.NONE) c.playGesture(move, 50);
        c.setTalking(true);
        // The talking flag clears after min(60, 12 + length/2); a 30-character line gives 27.
        Scheduler.after(Math.min(60, 12 + text.length() / 2), () -> c.setTalking(false));
        // With no recipient only the bubble and sound play, so lines like the Oracle's inhale stay
        // out of chat.
        if (to != null) {
            to.sendSystemMessage(Component.literal(c.getName().getString() + ": ").withColor(nameColor(c))
                    .append(Component.literal(text).withColor(0xF2EEDD)));
        }
        // A null player excludes no one from hearing the sound; pitch varies between 0.8 and 1.1.
        c.level().playSound(null, c.getX(), c.getY(), c.getZ(), net.minecraft.sounds.SoundEvents.NOTE_BLOCK_FLUTE.value(),
                c.getSoundSource(), 0.5f, 0.8f + c.getRandom().nextFloat() * 0.3f);
    }

    /**
     * Colour for the speaker's name in chat; roles other than these two share the default.
     */
    private static int nameColor(CharacterEntity c) {
        return switch (c.role()) {
            case ORACLE -> 0xB388FF;
            case "eurydice" -> 0xC8DCEC;
            default -> 0x9FB8C8;
        };
    }

    // --- the Oracle Of The Vapours ---

    private static final String[] PROPHECIES = {
            "Beware the man with one boot.",
            "A great fortune awaits you... in a chest... somewhere.",
            "The chicken knows what you did.",
            "You will meet a tall, dark stranger. It's an Enderman. Don't look at it.",
            "I see... lunch. In your future. Possibly soup.",
            "When the moon is full... the moon will be full.",
            "A door will open. Or close. The door hasn't decided.",
            "Someone, somewhere, is thinking about you. Probably Hera. Be afraid.",
            "Your next pickaxe will break. They always break.",
            "Seven is your lucky number. Also four, on Tuesdays.",
            "The goat. Beware the goat. Or befriend it. One of those.",
            "You will trip on a slab. Not today. But soon."
    };

    private static void oracleTick(CharacterEntity c) {
        if (!(c.level() instanceof ServerLevel sl)) return;
        if (c.tickCount % 20 == 0) {   // peeks at a player when one is near
            Player near = sl.getNearestPlayer(c, 10);
            // The look target is cleared when no player is within 10 blocks or the nearest one is
            // a spectator.
            c.setLookTarget(near != null && !near.isSpectator() ? near : null);
        }
        if (c.tickCount % 8 == 0) {    // her vapours, seeping from the crack
            // The crack sits 1.2 blocks ahead of the Oracle along its home yaw, level with the
            // ground.
            Vec3 crack = c.position().add(Vec3.directionFromRotation(0, c.homeYaw).scale(1.2));
            Fx.burst(sl, Fx.dust(0x9A6ADF, 1.4f), crack.add(0, 0.3, 0), 2, 0.2, 0.02);
        }
        // Every 400 ticks there is a 1-in-3 chance of an idle mutter.
        if (c.tickCount % 400 == 0 && c.getRandom().nextInt(3) == 0)
            c.sayBubble(c.getRandom().nextBoolean() ? "*cough*" : "Mmm. Vapours.", 40);
    }

    private static InteractionResult oracle(CharacterEntity c, ServerPlayer p) {
        long now = c.level().getGameTime();
        // The cooldown is stored per player UUID, so one visitor's wait doesn't block another.
        String key = "cd_" + p.getUUID();
        if (now < c.memory.getLong(key)) {
            say(c, p, "The vapours need time to... re-vapour. Come back later.", Expression.BORED, Gesture.SHRUG);
            return InteractionResult.CONSUME;
        }
        GodData d = Powers.data(p);
        // Only gods pay; mortals consult the Oracle for free.
        if (d.isGod() && d.ichor < 20) {
            say(c, p, "The future costs 20 ichor. You're a little short. Very mortal of you.", Expression.SMUG, Gesture.NONE);
            return InteractionResult.CONSUME;
        }
        if (d.isGod()) { d.ichor -= 20; d.dirty = true; }
        // The 6000-tick (five-minute) cooldown starts only after the payment check passes.
        c.memory.putLong(key, now + 6000);
        Awards.grant(p, "oracle");

        ServerLevel sl = (ServerLevel) c.level();
        c.setLookTarget(p);
        say(c, null, "*inhales the sacred vapours deeply*", Expression.SHOCKED, Gesture.GASP);
        Fx.burst(sl, Fx.dust(0x9A6ADF, 1.8f), c.position().add(0, 1.6, 0), 40, 0.4, 0.05);
        Fx.sound(sl, c.position(), ModSounds.ORACLE_INHALE.get(), 1f, 1f);

        // The prophecy comes after a short pause.
        String prophecy = PROPHECIES[c.getRandom().nextInt(PROPHECIES.length)];
        // The prophecy follows at 45, the tip at 130 and the cough at 230; each task first checks
        // the Oracle is still alive.
        Scheduler.after(45, () -> {
            if (!c.isAlive()) return;
            Fx.burst(sl, ParticleTypes.WITCH, c.position().add(0, 2.1, 0), 20, 0.4, 0.05);
            say(c, p, prophecy, Expression.DETERMINED, Gesture.RAISE_WEAPON);
        });
        // ...then a genuinely useful hint about the world, a little later.
        Scheduler.after(130, () -> {
            if (!c.isAlive() || p.hasDisconnected()) return;
            say(c, p, "...Also, a practical tip: " + realHint(p), Expression.NEUTRAL, Gesture.POINT);
        });
        Scheduler.after(230, () -> {
            if (c.isAlive()) say(c, null, "*cough* Strong vapours today.", Expression.AWKWARD, Gesture.SWEAT);
        });
        return InteractionResult.CONSUME;
    }

    /**
     * A real, useful hint: either the overworld weather outlook, or the distance and direction
     * to a nearby structure, measured from where the player left the mortal world (or the
     * world spawn if that is unknown).
     */
    private static String realHint(ServerPlayer p) {
        ServerLevel world = p.server.overworld();
        GodData d = Powers.data(p);
        BlockPos from = d.returnPos != null ? BlockPos.containing(d.returnPos) : world.getSharedSpawnPos();
        // A pick of 0 (one chance in five) gives the weather; 1–4 map to the four structure
        // queries.
        int pick = p.getRandom().nextInt(5);
        if (pick == 0) {
            var sd = (net.minecraft.world.level.storage.ServerLevelData) world.getLevelData();
            if (world.isRaining())
                return "the rain will stop in about " + Math.max(1, sd.getRainTime() / 1200) + " minutes.";
            // Uses the clear-weather timer when one is set, otherwise the rain timer, which counts
            // down to the next rain while it is dry.
            int clear = sd.getClearWeatherTime() > 0 ? sd.getClearWeatherTime() : sd.getRainTime();
            return "it will rain in about " + Math.max(1, clear / 1200) + " minutes. Bring a hat.";
        }
        record Q(net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> tag, String what) {}
        Q[] qs = {
                new Q(net.minecraft.tags.StructureTags.VILLAGE, "a village"),
                new Q(net.minecraft.tags.StructureTags.ON_TREASURE_MAPS, "buried treasure"),
                new Q(net.minecraft.tags.StructureTags.EYE_OF_ENDER_LOCATED, "a stronghold"),
                new Q(net.minecraft.tags.StructureTags.ON_TRIAL_CHAMBERS_MAPS, "trial chambers")
        };
        // pick−1 ranges from 0 to 3 here; the `min` keeps the index inside the array.
        Q q = qs[Math.min(qs.length - 1, pick - 1)];
        // Searches outward from the return point with radius 64, without skipping already-found
        // structures.
        BlockPos found = world.findNearestMapStructure(q.tag(), from, 64, false);
        if (found == null) return "I sense " + q.what() + " somewhere. Far. Very far. Sorry.";
        int dx = found.getX() - from.getX(), dz = found.getZ() - from.getZ();
        // Horizontal distance only: dx 300 and dz −400 give 500.
        int dist = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
        return "you'll find " + q.what() + " about " + dist + " blocks " + direction(dx, dz)
                + " of where you left the mortal world.";
    }

    private static String direction(int dx, int dz) {
        // North is −Z, so dx 0, dz −10 gives atan2(0, 10) = 0 (north), and dx 10, dz 0 gives 90
        // (east).
        double angle = Math.toDegrees(Math.atan2(dx, -dz));   // 0 = north, 90 = east
        String[] names = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
        // Normalises to [0, 360) before bucketing into 45° sectors; −100° becomes 260°, 5.78
        // rounds to 6, west; 350° rounds to 8 and wraps to 0, north.
        int i = (int) Math.round(((angle % 360) + 360) % 360 / 45.0) % 8;
        return names[i];
    }

    // --- setup ---

    /** Spawn the Oracle at the given spot unless one is already within 40 blocks. */
    public static void ensureOracle(ServerLevel level, Vec3 at, float yaw) {
        // The check is a cube of ±40 around the point, matched by role only.
        boolean present = !level.getEntitiesOfClass(CharacterEntity.class,
                new net.minecraft.world.phys.AABB(at, at).inflate(40),
                e -> ORACLE.equals(e.role())).isEmpty();
        if (present) return;
        CharacterEntity oracle = CharacterEntity.create(level, ORACLE, ORACLE, at, yaw,
                com.melviro.entity.BodyPose.SIT, "The Oracle");
        oracle.setExpression(Expression.SLEEPY);
        level.addFreshEntity(oracle);
    }

    /** Show a grey message on the player's action bar. */
    public static void hint(ServerPlayer p, String text) {
        // The `true` flag sends the text to the action bar instead of chat.
        p.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.GRAY), true);
    }
}
