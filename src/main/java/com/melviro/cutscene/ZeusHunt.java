/*
 * Runs a scripted Hera visit in which the player must find a randomly chosen farm animal standing
 * in for Zeus. start picks a disguise, stores a Hunt under the player's UUID and hands Visits a
 * script whose beat drives timed dialogue by visit age. tickAll, run each server tick, gives the
 * hidden animal its sparks and deep voice. reveal, on right-click, swaps the animal for a Zeus
 * entity and sets foundAt, so later beats route into the found scene. The hunt ends by giving up
 * (animal gone, spawn failure or time out) or after the found scene, and cleanup then drops the
 * entry and leftover entities.
 */
package com.melviro.cutscene;

import com.melviro.entity.BodyPose;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModSounds;
import com.melviro.world.WorldState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Zeus Is An Animal Now.
 *
 * Hera shows up looking for her husband, who is hiding in the shape of one of five random farm
 * animals somewhere nearby. The disguised animal gives itself away with:
 *
 *   - a deep, low-pitched animal sound every now and then, with a faint thunder rumble
 *   - the occasional electric spark and a puff of Zeus-coloured dust
 *
 * Right-click the right animal and Zeus drops the act, Hera confronts him, he flees, and she
 * thanks you with golden apples and a peacock feather. If you take too long, or the animal is
 * gone, she gives up.
 */
public final class ZeusHunt {
    private ZeusHunt() {}

    /**
     * Marks spawned disguise animals; isDisguise checks only this tag, not HUNTS.
     */
    public static final String TAG = "melviro_zeus_disguise";
    /**
     * Length of the search in ticks; the cutoff 3685 in beat is the spawn age 85 plus this value.
     */
    private static final int SEARCH_TICKS = 3600;

    /** Five farm animals Zeus might pick as a disguise. */
    private enum Disguise {
        /**
         * Each constant supplies the mob to spawn, its hidden custom name, the ambient sound
         * tickAll replays at low pitch, and the hint Hera uses in alternate nags.
         */
        COW(EntityType.COW, "Totally Normal Cow", SoundEvents.COW_AMBIENT,
            "Listen for a very deep moo. He can't do a normal moo. He's never been able to do a normal moo."),
        PIG(EntityType.PIG, "Definitely A Pig", SoundEvents.PIG_AMBIENT,
            "Look for a pig that looks... smug. Smugger than the other pigs."),
        SHEEP(EntityType.SHEEP, "Just A Sheep", SoundEvents.SHEEP_AMBIENT,
            "Check the sheep. The one that looks like it's judging you."),
        CHICKEN(EntityType.CHICKEN, "Regular Chicken (Not A God)", SoundEvents.CHICKEN_AMBIENT,
            "If you see a chicken with a sparkle in its eye, that's him. It's always the sparkle."),
        GOAT(EntityType.GOAT, "An Ordinary Goat", SoundEvents.GOAT_AMBIENT,
            "Try the goats. He always picks the goat. Because of the beard.");

        final EntityType<? extends Mob> type;
        final String name;
        final SoundEvent voice;
        final String hint;

        Disguise(final EntityType<? extends Mob> type, final String name,
                 final SoundEvent voice, final String hint) {
            this.type = type;
            this.name = name;
            this.voice = voice;
            this.hint = hint;
        }
    }

    /**
     * Per-player state of one visit, changed by beat, reveal, tickAll and cleanup. Phases: hunting
     * while foundAt and giveUpAt are both -1, then either found (foundAt >= 0, checked first in
     * beat) or giving up (giveUpAt >= 0).
     */
    private static final class Hunt {
        final ServerPlayer player;
        final Disguise disguise;
        @Nullable Mob animal;            // the disguised Zeus, alive and wandering
        @Nullable GodEntity zeus;        // the real one, once revealed
        @Nullable Visits.Visit hera;
        /**
         * Hera's visit age at the moment of reveal; found receives age minus this.
         */
        int foundAt = -1;                // age at which found; -1 = hunting
        /**
         * Visit age at which the give-up line fires; the visit finishes 70 ticks later.
         */
        int giveUpAt = -1;
        boolean quietGiveUp;             // no animal could be spawned: Hera leaves without the give-up line
        @Nullable ServerPlayer finder;   // who actually revealed him

        Hunt(final ServerPlayer player, final Disguise disguise) {
            this.player = player;
            this.disguise = disguise;
        }
    }

    /**
     * At most one hunt per player; an entry is added only when Visits accepts the script and is
     * removed in cleanup.
     */
    private static final Map<UUID, Hunt> HUNTS = new HashMap<>();

    /**
     * Requires the player to be a god by their power data, both Zeus and Hera alive in the world
     * state, and no hunt already running for this player.
     */
    public static boolean possible(final ServerPlayer p) {
        final var s = WorldState.get(p.server);
        final var d = Powers.data(p);
        return d.isGod()
            && s.isAlive(God.ZEUS)
            && s.isAlive(God.HERA)
            && !HUNTS.containsKey(p.getUUID());
    }

    /** @return true if she's on her way. */
    public static boolean start(final ServerPlayer p) {
        // Also refuses while the player already has a visit under way.
        if (!possible(p) || Visits.visiting(p)) return false;
        final Disguise[] all = Disguise.values();
        // Disguise picked uniformly from the five constants.
        final Hunt h = new Hunt(p, all[p.getRandom().nextInt(all.length)]);
        final boolean ok = Visits.startScripted(p, God.HERA, new Visits.Script() {
            @Override
            public boolean beat(final Visits.Visit v, final int age) {
                // Captured on every beat so reveal can see Hera's entity and current age.
                h.hera = v;
                return ZeusHunt.beat(h, v, age);
            }

            @Override public boolean patient() { return true; }

            @Override
            public void end(final Visits.Visit v) {
                // Runs cleanup however the visit ends.
                cleanup(h);
            }
        });
        if (ok) HUNTS.put(p.getUUID(), h);
        return ok;
    }

    // -- the search ------------------------------------------------------------------------------

    private static boolean beat(final Hunt h, final Visits.Visit v, final int age) {
        // Returns true only once the give-up tail or the found scene has played out; otherwise
        // false.
        final ServerLevel level = v.level();

        // The found phase wins over everything below, including a pending give-up.
        if (h.foundAt >= 0) return found(h, v, age - h.foundAt);
        if (h.giveUpAt >= 0) {
            // Fires once, exactly at giveUpAt; a quiet give-up skips it because Hera already said
            // her own line at the failed spawn.
            if (age == h.giveUpAt && !h.quietGiveUp) {
                v.say("Forget it. He was probably a pigeon. He's ALWAYS a pigeon.",
                    Expression.ANGRY, Gesture.FACEPALM);
                if (h.animal != null && h.animal.isAlive()) {
                    Fx.burst(level, ParticleTypes.POOF, h.animal.position().add(0, 0.6, 0), 12, 0.3, 0.04);
                    Fx.burst(level, ParticleTypes.ELECTRIC_SPARK, h.animal.position().add(0, 0.6, 0), 20, 0.4, 0.1);
                    h.animal.discard();
                }
            }
            // E.g. giveUpAt 3686 keeps the visit going until age 3756.
            return age >= h.giveUpAt + 70;
        }

        switch (age) {
            case 18 -> v.say("Have you seen my husband? Big beard? Lightning? Terrible at disguises?",
                Expression.SUSPICIOUS, Gesture.THINK);
            case 85 -> {
                // The animal is spawned at age 85; on failure a quiet give-up starts at age 86.
                if (spawnDisguise(h, level)) {
                    v.say("He's in disguise AGAIN. Some animal. Find him for me, would you? "
                        + "I'll make it worth your while.", Expression.ANGRY, Gesture.POINT);
                    hint(v.player, "(Find the animal that isn't quite an animal, "
                        + "and right-click it.)");
                } else {
                    v.say("...Actually, never mind. I'll find him myself. I ALWAYS do.",
                        Expression.ANGRY, Gesture.ARMS_CROSSED);
                    h.quietGiveUp = true;
                    h.giveUpAt = age + 1;
                    return false;
                }
            }
            // The nag schedule below counts from this age.
            case 165 -> {
                v.say("I'll wait right here. Tapping my foot. LOUDLY.", Expression.BORED, Gesture.NONE);
                v.entity.playGesture(Gesture.FOOT_TAP);
            }
            default -> {}
        }

        // Every 30 seconds she nags, alternating the disguise hint with a general nag.
        if (age > 165 && (age - 165) % 600 == 0) {
            final String nag = ((age - 165) / 600) % 2 == 1 ? h.disguise.hint
                : (v.player.getRandom().nextBoolean() ? "Any luck? No? Keep looking."
                                                      : "I can smell the ozone from here. He's close.");
            v.say(nag, Expression.BORED, Gesture.NONE);
            v.entity.playGesture(Gesture.FOOT_TAP);
        }

        // Give up if the animal is dead/gone, or once the search time has run out.
        if (age > 85 && (h.animal == null || !h.animal.isAlive())) h.giveUpAt = age + 1;
        else if (age >= 3685) h.giveUpAt = age + 1;
        // The animal check waits until after age 85 because it is only spawned then; setting
        // giveUpAt hands control to the give-up branch on the next beat.
        return false;
    }

    private static void hint(final ServerPlayer p, final String text) {
        // Grey text in chat; the false flag keeps it out of the action bar.
        p.displayClientMessage(Component.literal(text).withColor(0xA0A0A0), false);
    }

    /**
     * Tries up to 24 random points on a ring 11 to 22 blocks from the player, rejecting any whose
     * surface is more than 8 blocks above or below the player, has fluid at or just below it, or
     * where the mob would collide. Returns false when all tries fail or the mob type yields null.
     */
    private static boolean spawnDisguise(final Hunt h, final ServerLevel level) {
        final ServerPlayer p = h.player;
        for (int tries = 0; tries < 24; tries++) {
            final double ang = p.getRandom().nextDouble() * Math.PI * 2;
            final double dist = 11 + p.getRandom().nextDouble() * 11;
            final int x = Mth.floor(p.getX() + Math.cos(ang) * dist);
            final int z = Mth.floor(p.getZ() + Math.sin(ang) * dist);
            // The 0 height is ignored; the heightmap gives the first position above the highest
            // motion-blocking block, leaves excluded.
            final BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(x, 0, z));
            if (Math.abs(top.getY() - p.getY()) > 8) continue;               // not a cliff
            if (!level.getFluidState(top.below()).isEmpty()) continue;       // or somebody's bath
            if (!level.getFluidState(top).isEmpty()) continue;

            final Mob m = h.disguise.type.create(level);
            if (m == null) return false;
            // Centred on the block with a random facing.
            m.moveTo(top.getX() + 0.5, top.getY(), top.getZ() + 0.5,
                p.getRandom().nextFloat() * 360, 0);
            if (!level.noCollision(m)) continue;

            m.setCustomName(Component.literal(h.disguise.name));
            m.setCustomNameVisible(false);     // he's not MEANT to look suspicious
            // Persistence keeps the mob from despawning during a search that can last 3600 ticks.
            m.setPersistenceRequired();
            m.setInvulnerable(true);           // YOU try killing Zeus
            m.addTag(TAG);
            // h.animal is set only once the mob is in the world, which beat and tickAll rely on.
            level.addFreshEntity(m);
            h.animal = m;
            return true;
        }
        return false;
    }

    // -- the tells -------------------------------------------------------------------------------

    /** Per server tick: the disguised animals' sparks and sounds. */
    public static void tickAll(final MinecraftServer server) {
        // Skips hunts with no living animal or already found. Timing uses the mob's own tickCount:
        // sparks every 50 ticks, voice at ticks 85, 255, 425 and so on (every 170, offset 85).
        for (final Hunt h : HUNTS.values()) {
            final Mob m = h.animal;
            if (m == null || !m.isAlive() || h.foundAt >= 0) continue;
            final ServerLevel level = (ServerLevel) m.level();

            // odd sparks.
            if (m.tickCount % 50 == 0) {
                Fx.burst(level, ParticleTypes.ELECTRIC_SPARK,
                    m.position().add(0, m.getBbHeight() * 0.7, 0), 6, 0.3, 0.08);
                Fx.burst(level, Fx.dust(God.ZEUS.color, 0.9f),
                    m.position().add(0, m.getBbHeight() + 0.2, 0), 3, 0.2, 0.01);
            }
            // The voice. Deliberately sparse, and ONLY from this animal, because the whole game is
            // figuring out which one.
            if (m.tickCount % 170 == 85) {
                // Pitch 0.45 gives the deep voice; a null player means every nearby player hears
                // it.
                level.playSound(null, m.getX(), m.getY(), m.getZ(),
                    h.disguise.voice, SoundSource.NEUTRAL, 1.2f, 0.45f);
                level.playSound(null, m.getX(), m.getY(), m.getZ(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.12f, 1.8f); // faint
            }
        }
    }

    /**
     * Tag-based, so it holds even for an animal no hunt owns, which is why reveal handles the
     * no-hunt case.
     */
    public static boolean isDisguise(final Entity e) {
        return e.getTags().contains(TAG);
    }

    /**
     * Right-click on a disguised animal: Zeus drops the act. If a hunt with a living Hera owns the
     * animal, her scene takes over; otherwise he excuses himself and vanishes.
     */
    public static void reveal(final ServerPlayer p, final Mob animal) {
        final ServerLevel level = (ServerLevel) animal.level();
        Hunt hunt = null;
        // Matches by identity; if several hunts matched, the last one scanned wins.
        for (final Hunt h : HUNTS.values()) if (h.animal == animal) hunt = h;

        // BOOM. The animal was always his.
        final Vec3 at = animal.position();
        final Vec3 toPlayer = p.position().subtract(at);
        // atan2 gives radians; 57.2957… converts to degrees, and minus 90 shifts from an angle
        // measured from +x to Minecraft yaw measured from +z. A player due +z gives atan2(1,0) =
        // 90°, so yaw 0, facing the player.
        final float yaw = (float) (Mth.atan2(toPlayer.z, toPlayer.x) * 57.2957763671875) - 90;

        Fx.lightning(level, at);
        Fx.burst(level, ParticleTypes.POOF, at.add(0, 0.8, 0), 30, 0.5, 0.08);
        Fx.sound(level, at, ModSounds.POOF.get(), 1f, 0.9f);
        // The animal is removed before Zeus is added at the same spot.
        animal.discard();

        final GodEntity zeus = GodEntity.create(level, God.ZEUS, at, yaw, BodyPose.STAND);
        zeus.courier = true;
        zeus.scripted = true;
        zeus.setLookTarget(p);
        zeus.setExpression(Expression.AWKWARD);
        level.addFreshEntity(zeus);

        // No hunt with Hera around: he just slinks off.
        if (hunt == null || hunt.hera == null || !hunt.hera.entity.isAlive()) {
            Visits.speak(zeus, p, "...You didn't see anything. I was never here.",
                Expression.AWKWARD, Gesture.SWEAT, 60);
            // Leaves after 60 ticks, the same span as his line; the alive check covers his removal
            // in the meantime.
            Scheduler.after(60, () -> {
                if (!zeus.isAlive()) return;
                Fx.lightning(level, zeus.position());
                zeus.discard();
            });
            return;
        }

        hunt.zeus = zeus;
        hunt.finder = p;
        // The next beat sees foundAt >= 0 and switches to found, with t counted from Hera's age
        // here.
        hunt.foundAt = hunt.hera.age;
    }

    /**
     * t is ticks since reveal. Zeus speaks at 20, Hera at 85, Zeus flees at 125 and vanishes at
     * 150, Hera rewards at 180, speaks at 240, and the scene ends at 290.
     */
    private static boolean found(final Hunt h, final Visits.Visit v, final int t) {
        final GodEntity zeus = h.zeus;
        final GodEntity hera = v.entity;
        // The reward goes to whoever revealed him if still connected, otherwise to the hunt's
        // player.
        final ServerPlayer p = h.finder != null && !h.finder.hasDisconnected() ? h.finder : v.player;
        final ServerLevel level = v.level();
        // If Zeus vanishes before his exit at 150, the scene ends once t passes 20 with no reward;
        // from 150 on his absence is expected.
        if (t < 150 && (zeus == null || !zeus.isAlive())) return t > 20;

        switch (t) {
            case 1 -> {
                // Hera pops over to stand beside Zeus, facing him.
                Fx.burst(level, ParticleTypes.POOF, hera.position().add(0, 1, 0), 16, 0.4, 0.04);
                // Takes the direction from the player to Zeus, turns it 70° about the vertical
                // axis and goes 2.2 blocks out from Zeus, so Hera lands beside him rather than
                // between or behind.
                final Vec3 side = zeus.position().add(zeus.position().subtract(p.position())
                    .normalize().yRot((float) Math.toRadians(70)).scale(2.2));
                final BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(side));
                final Vec3 spot = new Vec3(side.x,
                    Math.abs(ground.getY() - zeus.getY()) < 3 ? ground.getY() : zeus.getY(), side.z);
                final Vec3 look = zeus.position().subtract(spot);
                final float yaw = (float) (Mth.atan2(look.z, look.x) * 57.2957763671875) - 90;
                hera.teleportTo(spot.x, spot.y, spot.z);
                hera.setHome(spot, yaw);
                hera.setLookTarget(zeus);
                hera.playGesture(Gesture.ARMS_CROSSED);
                hera.setExpression(Expression.ANGRY);
                Fx.burst(level, Fx.dust(God.HERA.color, 1.3f), spot.add(0, 1, 0), 20, 0.4, 0.05);
                Fx.sound(level, spot, com.melviro.registry.ModSounds.POOF.get(), 0.8f, 1.2f);
            }
            case 20 -> Visits.speak(zeus, p, "...Hera. Darling. Light of my life. I was just... grazing.",
                Expression.AWKWARD, Gesture.SWEAT, 80);
            case 85 -> {
                zeus.setLookTarget(hera);
                Visits.speak(hera, p, "ZEUS.", Expression.FURIOUS, Gesture.POINT, 50);
                Fx.shakeNear(level, hera.position(), 12, 0.5f, 8);
            }
            case 125 -> Visits.speak(zeus, p, "Gotta go! Love you! Bye!",
                Expression.PANIC, Gesture.RUN, 40);
            case 150 -> {
                Fx.lightning(level, zeus.position());
                Fx.burst(level, ParticleTypes.ELECTRIC_SPARK, zeus.position().add(0, 1, 0), 40, 0.5, 0.2);
                zeus.discard();
            }
            case 180 -> {
                hera.setLookTarget(p);
                Visits.speak(hera, p, "...Thank you, dear. For your trouble.",
                    Expression.HAPPY, Gesture.NONE, 60);
                // The reward: two golden apples and a peacock feather.
                final ItemStack feather = new ItemStack(Items.FEATHER);
                feather.set(DataComponents.CUSTOM_NAME,
                    Component.literal("Peacock Feather").withStyle(s -> s.withItalic(false).withColor(God.HERA.color)));
                feather.set(DataComponents.LORE, new ItemLore(java.util.List.of(
                    Component.literal("From Hera. For services rendered.").withColor(0xA0A0A0))));
                // Given after Zeus has gone at 150, so the thanks and the items come together.
                Visits.toss(p, hera, new ItemStack(Items.GOLDEN_APPLE, 2));
                Visits.toss(p, hera, feather);
                Awards.grant(p, "disguise");
            }
            case 240 -> Visits.speak(hera, p, "Now if you'll excuse me, I have a husband to yell at.",
                Expression.ANGRY, Gesture.ARMS_CROSSED, 60);
        }
        // Ends 50 ticks after Hera's last line.
        return t >= 290;
    }

    /**
     * The animal is removed only if never found; reveal already discarded it in the found case.
     * Zeus is removed if the visit ends while he is still present.
     */
    private static void cleanup(final Hunt h) {
        HUNTS.remove(h.player.getUUID());
        if (h.animal != null && h.animal.isAlive() && h.foundAt < 0) {
            final ServerLevel level = (ServerLevel) h.animal.level();
            Fx.burst(level, ParticleTypes.POOF, h.animal.position().add(0, 0.6, 0), 12, 0.3, 0.04);
            h.animal.discard();
        }
        if (h.zeus != null && h.zeus.isAlive()) h.zeus.discard();
    }

    public static void clear() {
        // Iterates a copy because cleanup removes entries from HUNTS, which would break iteration
        // over the live map.
        for (final Hunt h : List.copyOf(HUNTS.values())) cleanup(h);
        HUNTS.clear();
    }
}
