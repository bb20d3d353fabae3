/*
 * Sends an unfriendly god to a player from time to time as a scripted visit, then plays that god's
 * prank tick by tick. tick is called for each player with their GodData: every tick it expires any
 * open Athena quiz, and once per 20 ticks it checks the stored "wrath_next" game time to decide
 * whether a strike is due. strike picks a god and starts a Visits scripted visit whose callback is
 * beat, which fires lines and effects at fixed ages and returns true when the visit should end.
 * Open quizzes live in one static map keyed by player UUID that ask, answer, tick and clear all
 * share, while Hephaestus's repaired tool is held in a Scheduler task that keeps rescheduling
 * until its owner can take it.
 */
package com.melviro.cutscene;

import com.melviro.Config;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.item.RelicItem;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Divine wrath and mischief: the gods picking on you, periodically.
 */
public final class Wrath {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private Wrath() {}

    /**
     * Open quizzes, at most one per player because put replaces any earlier entry; an entry leaves
     * when answered, when tick finds it past its deadline, or through clear.
     */
    private static final Map<UUID, Quiz> QUIZZES = new HashMap<>();

    /**
     * correct is an index into answers, and deadline is the game time after which tick counts the
     * quiz as failed.
     */
    private record Quiz(String question, String[] answers, int correct, long deadline) {}

    /**
     * Bank entries carry a deadline of 0 and are never stored directly; ask builds a new record
     * with a real deadline. Each correct index must fall inside its answers array, and with three
     * answers apiece the buttons send quiz0 to quiz2.
     */
    private static final Quiz[] QUIZ_BANK = {
            new Quiz("What's the capital of Greece?", new String[]{"Athens", "Sparta", "Olympus"}, 0, 0),
            new Quiz("How many dogs is Cerberus?", new String[]{"Three", "One. It's ONE dog.", "Seven"}, 1, 0),
            new Quiz("Who is the goddess of wisdom?", new String[]{"Aphrodite", "Me", "Athena"}, 2, 0),
            new Quiz("What's seven times eight?", new String[]{"54", "56", "Hades"}, 1, 0),
            new Quiz("What did Icarus fly too close to?", new String[]{"The sun", "Olympus", "A bee"}, 0, 0),
            new Quiz("What's at the bottom of Pandora's box?", new String[]{"Shoes", "Tax forms", "Hope"}, 2, 0),
    };

    /**
     * Either the player's own "wrath" flag or the server-wide config switch turns strikes on.
     */
    public static boolean enabled(GodData d) {
        return d.vars.getBoolean("wrath") || Config.wrathForEveryone();
    }

    /**
     * The quiz timeout check comes before the enabled and dimension checks, so a quiz opened
     * earlier still expires even if wrath is switched off meanwhile.
     */
    public static void tick(ServerPlayer p, GodData d) {
        Quiz q = QUIZZES.get(p.getUUID());
        // Strictly greater: a quiz asked at game time 1000 has deadline 1300 and times out at
        // 1301, not 1300.
        if (q != null && (p.level().getGameTime() > q.deadline)) {
            QUIZZES.remove(p.getUUID());
            p.sendSystemMessage(Component.literal("Athena: ").withColor(God.ATHENA.color)
                    .append(Component.literal("Time's up! That's a zero. I'm telling everyone.")
                            .withColor(0xF2EEDD)));
            // A timeout is punished exactly like a wrong answer.
            punishWrong(p);
        }

        // Everything below runs on one tick in every 20, so about once a second.
        if (p.tickCount % 20 != 3 || !enabled(d)) return;
        long now = p.level().getGameTime();
        long next = d.vars.getLong("wrath_next");
        // Gap in ticks: 20 per second times 60 seconds times the configured minutes, so 10 minutes
        // gives 12000.
        long gap = 20L * 60 * Config.wrathMinutes();
        // Zero means no time has been stored yet. A stored time more than 72000 ticks (one hour),
        // or 1.25 times the configured gap if that is longer, ahead is not trusted. In both cases
        // the first strike is set 800 ticks (40 s) out.
        if (next == 0 || next > now + Math.max(72000L, gap * 5 / 4)) {
            d.vars.putLong("wrath_next", now + 800);
            return;
        }
        // Not due yet; wrath_next stays as it is.
        if (now < next) return;
        // When the player cannot be struck, wrath_next is left alone, so the check repeats every
        // second until conditions allow.
        if (!canStrike(p)) return;
        if (strike(p, null)) {
            // The next strike lands between 0.75 and just under 1.25 gaps away: a 12000 tick gap
            // gives 9000 plus 0 to 5999, so 9000 to 14999. That stays below the 1.25 gap limit
            // above, so a normal reschedule is never reset. Math.max keeps the nextInt bound at
            // least 1 when gap / 2 is 0, for instance with zero minutes configured.
            d.vars.putLong("wrath_next", now + gap * 3 / 4 + p.getRandom().nextInt((int) Math.max(1, gap / 2)));
        } else {
            // No god was available or the visit did not start, so try again in 300 ticks (15 s).
            d.vars.putLong("wrath_next", now + 300);
        }
    }

    /**
     * No strikes in the OLYMPUS or UNDERWORLD dimensions, during a cutscene, while sleeping,
     * spectating or dead, or while another visit is running.
     */
    private static boolean canStrike(ServerPlayer p) {
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim = p.level().dimension();
        if (dim == com.melviro.world.ModDimensions.OLYMPUS || dim == com.melviro.world.ModDimensions.UNDERWORLD) {
            return false;
        }
        return !CutsceneDirector.isInCutscene(p) && !p.isSleeping() && !p.isSpectator()
                && p.isAlive() && !Visits.visiting(p);
    }

    /** Fire a wrath visit. {@code who == null} picks one at random. */
    public static boolean strike(ServerPlayer p, @Nullable God who) {
        // The player's data gives their own god, which is never picked against them.
        GodData d = Powers.data(p);
        WorldState state = WorldState.get(p.server);
        God g = who;
        // Only gods still alive in the world state count. Example: five eligible gods including
        // Hestia fill nine slots, so Hestia comes up 1 time in 9 and each other god 2 times in 9.
        if (g == null) {
            // Every god but Hestia gets double weight.
            List<God> pool = new ArrayList<>();
            for (God c : God.values()) {
                if (c == d.god || !state.isAlive(c)) continue;
                pool.add(c);
                if (c != God.HESTIA) pool.add(c);
            }
            // Returning false makes tick retry in 300 ticks.
            if (pool.isEmpty()) return false;
            g = pool.get(p.getRandom().nextInt(pool.size()));
        }
        // Copied into a final local so the lambda can capture it.
        final God god = g;
        // beat is called with the visit and its age in ticks; the visit ends once it returns true.
        boolean ok = Visits.startScripted(p, god, (v, age) -> beat(v, god, age));
        if (ok) {
            // The award is granted on every visit that starts, including Hestia's and ones where
            // the god was chosen by the caller.
            Awards.grant(p, "gods_hate_me");
        }
        // Hestia's visit gets no title card or thunder.
        if (ok && god != God.HESTIA) {
            Fx.titleCard(p, "DIVINE WRATH", god.displayName + " is annoyed with you", god.color, 45);
            p.playNotifySound(SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.MASTER, 0.5f, 1.4f);
        }
        return ok;
    }

    /** Per-tick choreography. */
    private static boolean beat(Visits.Visit v, God g, int age) {
        // Each event checks for one exact age, so it fires once per visit as long as beat sees
        // every age in turn. The return value decides when the visit ends, usually 35 to 40 ticks
        // after the god's last line.
        ServerPlayer p = v.player;
        switch (g) {
            case ZEUS -> {
                if (age == 18) v.say("YOU. Yes, you. I've been watching you.", Expression.ANGRY, Gesture.POINT);
                if (age == 60) v.say("Let's see you DODGE.", Expression.SMUG, Gesture.RAISE_WEAPON);
                // Bolts at ages 70, 85, 100, 115, 130, 145 and 160, seven in all, each aimed at
                // where the player would be eight ticks ahead at their current velocity.
                if (age >= 70 && age <= 160 && (age - 70) % 15 == 0) {
                    boltAt(v, p.position().add(p.getDeltaMovement().scale(8))); // aim where you're headed
                }
                if (age == 175) v.say("Hm. Missed a few. I'll get you next time.", Expression.BORED, Gesture.SHRUG);
                return age >= 215;
            }
            case POSEIDON -> {
                if (age == 18) v.say("Ahoy! Lovely day. Shame about what's about to happen.", Expression.SMUG, Gesture.WAVE);
                if (age == 65) {
                    v.say("RISE, my soggy friends!", Expression.LAUGH, Gesture.RAISE_WEAPON);
                    // spawnNear can return null, so fewer than three may appear, and the trident
                    // goes only to the first attempt: if that one fails, no drowned gets a
                    // trident.
                    for (int i = 0; i < 3; i++) {
                        Drowned z = spawnNear(p, EntityType.DROWNED, 5, 8);
                        if (z != null && i == 0) {
                            z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
                        }
                    }
                }
                if (age == 130) v.say("Good luck! Blub blub.", Expression.LAUGH, Gesture.WAVE);
                return age >= 165;
            }
            case HERA -> {
                if (age == 18) v.say("I've heard things about you. TERRIBLE things.", Expression.SUSPICIOUS, Gesture.ARMS_CROSSED);
                if (age == 65) {
                    v.say("KNEEL.", Expression.FURIOUS, Gesture.POINT);
                    // Slowness V and Mining Fatigue III for 120 ticks (6 s); the flags mean not
                    // ambient, no particles, icon shown.
                    p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 4, false, false, true));
                    p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 120, 2, false, false, true));
                    Fx.shake(p, 0.8f, 10);
                    // Hera's curse: nearby animals become cows.
                    cowify(v.level(), p);
                }
                if (age == 130) v.say("Moo. That's what I think of you.", Expression.SMUG, Gesture.NONE);
                return age >= 165;
            }
            case HERMES -> {
                if (age == 18) v.say("Delivery for you! Oh wait, no. The OTHER way.", Expression.LAUGH, Gesture.WAVE);
                // Hermes returns false until age 55, then ends the visit whether or not anything
                // was stolen.
                if (age == 55) {
                    steal(v, p);
                    return true; // visit ends right after the theft
                }
                return false;
            }
            case DEMETER -> {
                if (age == 18) v.say("You've been eating my crops without saying THANK YOU.", Expression.ANGRY, Gesture.POINT);
                if (age == 65) {
                    v.say("No salad for you!", Expression.FURIOUS, Gesture.SLAM);
                    wither(v.level(), p);
                    // Hunger II for 400 ticks (20 s), on top of the crop reset.
                    p.addEffect(new MobEffectInstance(MobEffects.HUNGER, 400, 1, false, false, true));
                }
                if (age == 130) v.say("Say thank you next time.", Expression.SMUG, Gesture.NONE);
                return age >= 165;
            }
            case DIONYSUS -> {
                if (age == 18) v.say("PARTY TIME! You're invited. You're ALWAYS invited.", Expression.LAUGH, Gesture.CHEER);
                if (age == 60) {
                    // Nausea for 300 ticks (15 s), which covers most of the hiccup window.
                    p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 300, 0, false, false, true));
                    v.say("Drink up! It's grape juice. Mostly.", Expression.LAUGH, Gesture.EAT);
                }
                // age % 45 == 15 between 60 and 340 gives hiccups at 60, 105, 150, 195, 240, 285
                // and 330, seven in all.
                if (age >= 60 && age <= 340 && age % 45 == 15) {
                    p.sendSystemMessage(Component.literal("*hic*").withStyle(s -> s.withColor(0xB04FC8).withItalic(true)));
                    p.setDeltaMovement(p.getDeltaMovement().add(0, 0.42, 0));
                    // hurtMarked makes the server send the changed velocity to the client, so the
                    // hop is really felt.
                    p.hurtMarked = true;
                    p.playNotifySound(SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.7f, 1.6f);
                    // and nearby mobs on the ground hop too
                    for (Mob m : v.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(14),
                            m -> m != v.entity && m.onGround())) {
                        m.setDeltaMovement(m.getDeltaMovement().add(0, 0.36, 0));
                        m.hurtMarked = true;
                    }
                }
                if (age == 150) v.say("Best party EVER. You're welcome!", Expression.LAUGH, Gesture.WAVE);
                return age >= 190;
            }
            case ARES -> {
                if (age == 18) v.say("You look soft. Let's fix that.", Expression.ANGRY, Gesture.FLEX);
                if (age == 65) {
                    v.say("Phobos! Deimos! Sic 'em!", Expression.FURIOUS, Gesture.POINT);
                    // Each name is tried once; a failed spawn just means that zombie is missing.
                    for (String name : new String[]{"Phobos", "Deimos"}) {
                        Zombie z = spawnNear(p, EntityType.ZOMBIE, 6, 9);
                        if (z != null) {
                            z.setCustomName(Component.literal(name));
                            z.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                            z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                            // Drop chance 0 so the iron helmet and sword cannot be farmed off
                            // them.
                            z.setDropChance(EquipmentSlot.HEAD, 0f);
                            z.setDropChance(EquipmentSlot.MAINHAND, 0f);
                        }
                    }
                }
                if (age == 130) v.say("FIGHT! FIGHT! ...I'll watch from up there.", Expression.LAUGH, Gesture.CHEER);
                return age >= 165;
            }
            case APHRODITE -> {
                if (age == 18) v.say("Oh, you poor thing. You look so... lonely.", Expression.ADORING, Gesture.HAIR_FLIP);
                if (age == 65) {
                    v.say("I found you a secret admirer!", Expression.HAPPY, Gesture.POINT);
                    Creeper c = spawnNear(p, EntityType.CREEPER, 9, 12);
                    if (c != null) {
                        c.setCustomName(Component.literal("Your Secret Admirer"));
                        c.setCustomNameVisible(true);
                        // The task returns false once the creeper is gone, so hearts only follow a
                        // living creeper.
                        Scheduler.repeatWhile(15, 60, i -> {
                            if (!c.isAlive()) return false;
                            Fx.burst((ServerLevel) c.level(), ParticleTypes.HEART, c.position().add(0, 1.9, 0), 1, 0.2, 0.02);
                            return true;
                        });
                    }
                }
                if (age == 130) v.say("Love is explosive! Toodle-oo!", Expression.ADORING, Gesture.WAVE);
                return age >= 165;
            }
            case HADES -> {
                if (age == 18) v.say("Ah. You again. My staff have been asking about you.", Expression.BORED, Gesture.ARMS_CROSSED);
                if (age == 65) {
                    v.say("Say hello to the night shift.", Expression.SMUG, Gesture.RAISE_WEAPON);
                    for (int i = 0; i < 3; i++) {
                        Skeleton s = spawnNear(p, EntityType.SKELETON, 6, 10);
                        if (s != null) {
                            // Soul particles appear only where a skeleton actually spawned.
                            Fx.burst(v.level(), ParticleTypes.SOUL, s.position().add(0, 0.5, 0), 20, 0.4, 0.05);
                        }
                    }
                }
                if (age == 130) v.say("Take a number.", Expression.BORED, Gesture.NONE);
                return age >= 165;
            }
            case APOLLO -> {
                if (age == 18) v.say("SURPRISE CONCERT! You're my only audience. Don't leave.", Expression.LAUGH, Gesture.SING);
                if (age == 60) {
                    p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0, false, false, true));
                    p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 180, 2, false, false, true));
                    p.sendSystemMessage(Component.literal("(The stage lights are VERY bright. You are held captive by the music.)")
                            .withColor(0xA0A0A0));
                }
                // Notes at ages 60, 64, ... 228, 43 in all; 230 is not a multiple of 4.
                if (age >= 60 && age <= 230 && age % 4 == 0) {
                    // semitone offsets of the guitar solo, one note every 4 ticks
                    int[] solo = {0, 4, 7, 12, 16, 12, 7, 4, 2, 5, 9, 14, 17, 14, 9, 5};
                    // The index is (age / 4) % 16, so the solo starts partway in: age 60 gives
                    // index 15, offset 5.
                    int n = solo[(age / 4) % solo.length];
                    v.level().playSound(null, v.entity.getX(), v.entity.getY() + 1, v.entity.getZ(),
                            SoundEvents.NOTE_BLOCK_GUITAR.value(), SoundSource.RECORDS, 1.4f,
                            (float) Math.pow(2, (n - 12) / 12.0));
                    // A note particle on every second note, so every 8 ticks.
                    if (age % 8 == 0) {
                        Fx.burst(v.level(), ParticleTypes.NOTE, v.entity.position().add(0, 2.2, 0), 1, 0.4, 0);
                    }
                }
                if (age == 240) v.say("Thank you! Thank you! I'll be here all week.", Expression.LAUGH, Gesture.BOW);
                return age >= 275;
            }
            case ARTEMIS -> {
                if (age == 18) v.say("Run.", Expression.DETERMINED, Gesture.NONE);
                if (age == 60) {
                    v.say("The hunt is ON!", Expression.LAUGH, Gesture.RAISE_WEAPON);
                    for (int i = 0; i < 3; i++) {
                        Wolf w = spawnNear(p, EntityType.WOLF, 9, 12);
                        if (w != null) {
                            // Persistent anger aimed at the player keeps the wolves hostile, and
                            // setTarget makes them charge at once.
                            w.setPersistentAngerTarget(p.getUUID());
                            w.startPersistentAngerTimer();
                            w.setTarget(p);
                        }
                    }
                }
                if (age == 120) v.say("Five-second head start! Well. Three.", Expression.SMUG, Gesture.WAVE);
                return age >= 150;
            }
            case ATHENA -> {
                if (age == 18) v.say("Pop quiz! No, you can't prepare.", Expression.SMUG, Gesture.READ_SCROLL);
                // The quiz deadline is this tick plus 300, so it runs well past the visit's end at
                // 110, and tick handles the timeout.
                if (age == 55) ask(v, p);
                return age >= 110; // the quiz stays open after the visit ends
            }
            case HEPHAESTUS -> {
                if (age == 18) v.say("Repo man. That tool of yours is overdue for maintenance.", Expression.BORED, Gesture.TINKER);
                if (age == 60) repossess(v, p);
                return age >= 130;
            }
            case HESTIA -> {
                if (age == 18) v.say("Oh, sweetheart. They're being SO mean to you.", Expression.WORRIED, Gesture.NONE);
                if (age == 70) {
                    v.say("Here. Soup. Don't tell the others.", Expression.HAPPY, Gesture.NONE);
                    ItemStack soup = new ItemStack(Items.MUSHROOM_STEW);
                    soup.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                            Component.literal("Hestia's Soup")
                                    .withStyle(s -> s.withItalic(false).withColor(God.HESTIA.color)));
                    Visits.toss(p, v.entity, soup);
                    p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 240, 0, false, false, true));
                }
                if (age == 125) v.say("Shh! Somebody's coming. Bye!", Expression.WORRIED, Gesture.WAVE);
                return age >= 150;
            }
        }
        // Any god without a case here ends its visit at age 160.
        return age >= 160;
    }

    /**
     * Snaps the guess to the top motion-blocking block in that column and shows a spark ring there
     * as a warning. The bolt falls 12 ticks later at that fixed spot, so a player who moves off it
     * escapes. Damage is checked against the player's position when the bolt lands: alive, in the
     * same level, and within 2.4 blocks, since 5.76 is 2.4 squared. A hit costs 4 health and sets
     * the player alight for 2 seconds.
     */
    private static void boltAt(Visits.Visit v, Vec3 guess) {
        ServerLevel level = v.level();
        BlockPos top = level.getHeightmapPos(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, BlockPos.containing(guess));
        Vec3 at = Vec3.atBottomCenterOf(top);
        Fx.ringOut(level, ParticleTypes.ELECTRIC_SPARK, at.add(0, 0.2, 0), 0.4, 24, 0.25);
        Scheduler.after(12, () -> {
            Fx.lightning(level, at);
            ServerPlayer p = v.player;
            if (p.isAlive() && p.level() == level && p.position().distanceToSqr(at) < 5.76) {
                p.hurt(level.damageSources().lightningBolt(), 4f);
                p.igniteForSeconds(2);
            }
        });
    }

    /** Spawn a mob near the player that will actually target them. */
    @Nullable
    private static <T extends Mob> T spawnNear(ServerPlayer p, EntityType<T> type, double min, double max) {
        // Makes up to 16 tries at a random angle and a radius between min and max, for example 5
        // to 8 blocks for the drowned, and places the mob on the surface block of that column with
        // leaves ignored.
        ServerLevel level = p.serverLevel();
        for (int tries = 0; tries < 16; tries++) {
            double a = p.getRandom().nextDouble() * Math.PI * 2;
            double r = min + p.getRandom().nextDouble() * (max - min);
            BlockPos top = level.getHeightmapPos(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(p.getX() + Math.cos(a) * r, 0, p.getZ() + Math.sin(a) * r));
            // Skips columns whose surface is more than 6 blocks above or below the player, such as
            // cliffs or pits.
            if (Math.abs(top.getY() - p.getY()) > 6) continue;
            T mob = type.create(level);
            // A failed create gives up at once instead of trying again, since retrying would not
            // change the result.
            if (mob == null) return null;
            mob.moveTo(top.getX() + 0.5, top.getY(), top.getZ() + 0.5, p.getRandom().nextFloat() * 360, 0);
            // A mob that would collide is never added, so it is simply dropped and the next try
            // begins.
            if (level.noCollision(mob)) {
                // The target is set before the mob enters the world, so it goes for the player
                // from its first tick.
                mob.setTarget(p);
                level.addFreshEntity(mob);
                Fx.burst(level, ParticleTypes.POOF, mob.position().add(0, 0.8, 0), 12, 0.4, 0.04);
                return mob;
            }
        }
        return null;
    }

    /** Hera's curse: every animal nearby becomes a cow. */
    private static void cowify(ServerLevel level, ServerPlayer p) {
        // Looks at living non-cow animals within 16 blocks of the player's box, leaving out tamed
        // pets and tamed horses. Each one is replaced by a cow at the same position and yaw,
        // keeping its custom name and age, so babies become calves.
        int n = 0;
        for (Animal a : level.getEntitiesOfClass(Animal.class, p.getBoundingBox().inflate(16),
                a -> !(a instanceof Cow) && a.isAlive())) {
            if (a instanceof net.minecraft.world.entity.TamableAnimal t && t.isTame()) continue; // spare the pets
            if (a instanceof net.minecraft.world.entity.animal.horse.AbstractHorse h && h.isTamed()) continue;
            Cow cow = EntityType.COW.create(level);
            if (cow == null) continue;
            cow.moveTo(a.getX(), a.getY(), a.getZ(), a.getYRot(), 0);
            if (a.hasCustomName()) cow.setCustomName(a.getCustomName());
            cow.setAge(a.getAge());
            Fx.burst(level, ParticleTypes.POOF, a.position().add(0, 0.6, 0), 10, 0.3, 0.03);
            // The old animal is removed before its cow is added, so both never exist together.
            a.discard();
            level.addFreshEntity(cow);
            // The count goes up only for real conversions, so at most 12 animals change per curse.
            if (++n >= 12) break; // don't do the whole farm
        }
        // The message is sent only if at least one animal was changed.
        if (n > 0) {
            p.sendSystemMessage(Component.literal("Every animal nearby is a cow now. (Hera's signature move.)")
                    .withColor(0xA0A0A0));
        }
    }

    /** Demeter's blight: grown crops shrivel back to seedlings. */
    private static void wither(ServerLevel level, ServerPlayer p) {
        // Scans a 33 by 9 by 33 box around the player's block, 9801 positions in all.
        BlockPos c = p.blockPosition();
        int n = 0;
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-16, -4, -16), c.offset(16, 4, 16))) {
            BlockState s = level.getBlockState(pos);
            // Only crops not already at age 0 count, so seedlings are neither reset nor counted.
            if (s.getBlock() instanceof CropBlock crop && !s.equals(crop.getStateForAge(0))) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(pos, crop.getStateForAge(0), 3);
                // n is tested before it goes up, so smoke marks the 1st, 4th, 7th and so on of the
                // reset crops.
                if (n++ % 3 == 0) Fx.burst(level, ParticleTypes.SMOKE, Vec3.atCenterOf(pos), 3, 0.2, 0.01);
            }
        }
        if (n > 0) {
            p.sendSystemMessage(Component.literal("All the crops nearby shrivel back into seedlings.")
                    .withColor(0xA0A0A0));
        }
    }

    /** Hermes takes a random item and drops it, glowing, about 22 blocks away. */
    private static void steal(Visits.Visit v, ServerPlayer p) {
        // pick a random item that isn't a relic or a written book
        List<Integer> slots = new ArrayList<>();
        // Only the main inventory list is searched, so armour and offhand items cannot be taken.
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.items.size(); i++) {
            ItemStack s = inv.items.get(i);
            if (!s.isEmpty() && !(s.getItem() instanceof RelicItem) && !s.is(Items.WRITTEN_BOOK)) {
                slots.add(i);
            }
        }
        // With nothing to take, Hermes just comments and the visit still ends at this age.
        if (slots.isEmpty()) {
            v.say("...You own NOTHING? Wow. Okay. Never mind.", Expression.AWKWARD, Gesture.SHRUG);
            return;
        }
        int slot = slots.get(p.getRandom().nextInt(slots.size()));
        // A copy is made before the slot is cleared, so the dropped stack keeps the full item.
        ItemStack loot = inv.items.get(slot).copy();
        inv.items.set(slot, ItemStack.EMPTY);

        ServerLevel level = v.level();
        // The drop lands 22 blocks away in a random direction, half a block above the surface of
        // that column.
        double a = p.getRandom().nextDouble() * Math.PI * 2;
        BlockPos top = level.getHeightmapPos(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(p.getX() + Math.cos(a) * 22, 0, p.getZ() + Math.sin(a) * 22));
        net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(level,
                top.getX() + 0.5, top.getY() + 0.5, top.getZ() + 0.5, loot);
        // Unlimited lifetime means it never despawns, and the glow lets it be seen through
        // terrain.
        drop.setUnlimitedLifetime();
        drop.setGlowingTag(true);
        level.addFreshEntity(drop);
        // The light column stops once the item entity is gone, for example after it is picked up.
        Scheduler.repeatWhile(20, 45, i -> {
            if (!drop.isAlive()) return false;
            Fx.column(level, ParticleTypes.END_ROD, drop.position(), 6, 6);
            return true;
        });
        v.say("Yoink!", Expression.LAUGH, Gesture.RUN);
        p.sendSystemMessage(Component.literal("Hermes stole your " + loot.getHoverName().getString()
                + "! He dropped it somewhere around here. Look for the glow.")
                .withColor(God.HERMES.color));
    }

    /** Hephaestus takes your held item "for maintenance" and returns it later — repaired. */
    private static void repossess(Visits.Visit v, ServerPlayer p) {
        // Only a damageable main-hand item can be taken; otherwise the player gets Mining Fatigue
        // II for 400 ticks (20 s).
        ItemStack held = p.getMainHandItem();
        if (held.isEmpty() || !held.isDamageableItem()) {
            v.say("Nothing to repossess? ...I'll take your dignity instead.", Expression.SMUG, Gesture.NONE);
            p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 400, 1, false, false, true));
            return;
        }
        ItemStack tool = held.copy();
        // The hand is emptied only after the copy has been made, and the copy is what gets
        // repaired and returned.
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        v.say("Confiscated! You'll get it back in a minute. Probably.", Expression.SMUG, Gesture.TINKER);
        p.sendSystemMessage(Component.literal("Hephaestus repossessed your " + tool.getHoverName().getString()
                + " for maintenance.").withColor(God.HEPHAESTUS.color));
        // The name is read before the repair so it can be put in the later message.
        String name = tool.getHoverName().getString();
        tool.setDamageValue(0);
        returnTool(p.server, p.getUUID(), tool, name);
    }

    /** Gives the tool back once the player is online and alive, checking again each minute. */
    private static void returnTool(net.minecraft.server.MinecraftServer server, UUID id, ItemStack tool, String name) {
        Scheduler.after(1200, () -> { // one minute
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null || !p.isAlive()) {
                returnTool(server, id, tool, name);
                return;
            }
            if (!p.getInventory().add(tool)) p.drop(tool, false);
            p.sendSystemMessage(Component.literal("Hephaestus: ").withColor(God.HEPHAESTUS.color)
                    .append(Component.literal("Your " + name + " is back. I fixed it. You're welcome. "
                            + "Don't tell anyone I was nice.").withColor(0xF2EEDD)));
            p.playNotifySound(SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.8f, 1.2f);
        });
    }

    private static void ask(Visits.Visit v, ServerPlayer p) {
        // Any bank entry may be picked, and a quiz already open for this player is replaced by the
        // new one.
        Quiz base = QUIZ_BANK[p.getRandom().nextInt(QUIZ_BANK.length)];
        // 300 ticks is the 15 seconds shown in the note below.
        Quiz q = new Quiz(base.question, base.answers, base.correct, p.level().getGameTime() + 300);
        QUIZZES.put(p.getUUID(), q);
        v.say(q.question, Expression.SUSPICIOUS, Gesture.THINK);
        net.minecraft.network.chat.MutableComponent line =
                Component.literal("   ➤ ").withColor(God.ATHENA.color);
        for (int i = 0; i < q.answers.length; i++) {
            final String label = q.answers[i];
            // Clicking runs "/choose quizN", and answer expects that same quiz-plus-index form.
            final String cmd = "/choose quiz" + i;
            line.append(Component.literal("[" + label + "]").withStyle(s -> s
                    .withColor(0xFFE08A).withBold(true)
                    .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                    .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            Component.literal("Final answer?")))));
            line.append(Component.literal("  "));
        }
        p.sendSystemMessage(line);
        p.sendSystemMessage(Component.literal("   (15 seconds!)").withColor(0x808080));
    }

    /** @return null on success, else why not */
    @Nullable
    public static String answer(ServerPlayer p, String option) {
        // Returns an error text when there is no open quiz or the option does not start with
        // "quiz". A number that fails to parse also returns early, before the entry is removed, so
        // the quiz stays open for another try.
        Quiz q = QUIZZES.get(p.getUUID());
        if (q == null || !option.startsWith("quiz")) return "There's nothing to decide right now.";
        int pick;
        try {
            pick = Integer.parseInt(option.substring(4));
        } catch (NumberFormatException e) {
            return "Pick one of the answers.";
        }
        // From here the quiz is used up; a parsed number outside the answers, like quiz7, simply
        // counts as wrong.
        QUIZZES.remove(p.getUUID());
        Component who = Component.literal("Athena: ").withColor(God.ATHENA.color);
        if (pick == q.correct) {
            p.sendSystemMessage(who.copy().append(Component.literal("Correct. ...Hmph. Lucky guess.")
                    .withColor(0xF2EEDD)));
            // 40 experience points, not levels.
            p.giveExperiencePoints(40);
            p.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.7f, 1.2f);
        } else {
            p.sendSystemMessage(who.copy().append(Component.literal("WRONG. Study harder.")
                    .withColor(0xF2EEDD)));
            punishWrong(p);
        }
        return null;
    }

    private static void punishWrong(ServerPlayer p) {
        // Lightning lands within 2 blocks of the player on each horizontal axis, at foot height,
        // followed by Slowness II for 200 ticks (10 s).
        ServerLevel level = p.serverLevel();
        Vec3 near = p.position().add(net.minecraft.util.Mth.nextDouble(p.getRandom(), -2, 2), 0,
                net.minecraft.util.Mth.nextDouble(p.getRandom(), -2, 2));
        Fx.lightning(level, near);
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 1, false, false, true));
        p.sendSystemMessage(Component.literal("(You feel stupider. It's temporary. Probably.)")
                .withColor(0xA0A0A0));
    }

    /**
     * Drops every open quiz without punishment; tools waiting in returnTool are not affected.
     */
    public static void clear() {
        QUIZZES.clear();
    }
}
