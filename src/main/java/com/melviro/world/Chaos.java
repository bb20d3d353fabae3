/*
 * Runs the server-wide chaos events. Each `tick` call first counts down the two sustained effects
 * held in static fields, Happy Hour and Fish Rain. Once every 20 server ticks it then checks the
 * saved `WorldState` flag and deadline. When the deadline has passed and players are online, it
 * stores a jittered next deadline, draws an event that differs from the previous one, and hands it
 * to `run`. `run` announces the event through a god's title card and chat line. It then applies
 * the effect through `forEachPlayer`, or sets one of the counters that later `tick` calls drain.
 * The counters and the last event live only in memory, while the deadline is saved with
 * `WorldState`.
 */
package com.melviro.world;

import com.melviro.Config;
import com.melviro.god.God;
import com.melviro.power.Fx;
import com.melviro.power.Scheduler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Olympus Chaos Mode — the gods being unpredictable. At intervals one of them rolls a surprise
 * event for the whole server. Sustained events are ticked here too so they stop on a timer.
 */
public final class Chaos {
    /**
     * Static-only holder; never instantiated.
     */
    private Chaos() {}

    /**
     * Every constant is drawn with equal weight from `values()`; the `switch` in `run` has no
     * default, so a new constant needs its own case there or it only gets picked and does nothing.
     */
    private enum Event {
        HAPPY_HOUR, PINK_SHEEP, LOW_GRAVITY, FISH_RAIN, STORM, BLOOM, COW_DAY,
        SPOTLIGHT, NIGHT_SHIFT, FIREWORKS, BAKE_SALE
    }

    /**
     * Ticks left of Happy Hour, set to 600 by `run` and lowered once per `tick`; `dance` fires
     * when the lowered value is a multiple of 12, so 600 gives 50 pulses (588, 576 … 0).
     */
    private static int happyHour = 0;
    /**
     * Ticks left of Fish Rain; from 240 the values 237, 234 … 0 are multiples of 3, so each
     * eligible player gets 80 fish.
     */
    private static int fishRain = 0;
    /**
     * Previous event drawn by `tick`, kept only to avoid an immediate repeat; `runRandom` neither
     * reads nor updates it.
     */
    private static Event last = null;

    public static void tick(MinecraftServer server) {
        // Sustained effects (Happy Hour, Fish Rain) keep ticking while their timers run.
        if (happyHour > 0) {
            happyHour--;
            // Uses the already-decremented value, so the final pulse lands on 0 as the effect
            // ends.
            if (happyHour % 12 == 0) forEachPlayer(server, Chaos::dance);
        }
        if (fishRain > 0) {
            fishRain--;
            if (fishRain % 3 == 0) forEachPlayer(server, Chaos::fish);
        }

        // The scheduler only checks once every 20 ticks, at offset 9; the counters above still run
        // on every call, even when chaos is switched off.
        if (server.getTickCount() % 20 != 9) return;
        WorldState state = WorldState.get(server);
        if (!state.chaos) return;
        ServerLevel overworld = server.overworld();
        long now = overworld.getGameTime();
        // 1200 ticks per configured minute; a setting of 10 gives 12000.
        long gap = 1200L * Config.chaosMinutes();
        // A deadline of 0 means not yet armed. One more than 72000 ticks, or twice the configured
        // gap if that is longer, ahead is treated as stale. Either case re-arms rather than fires.
        if (state.chaosNext == 0 || state.chaosNext > now + Math.max(72000L, gap * 2)) {
            state.chaosNext = now + 600;  // first charge-up after 30s
            return;
        }
        // With nobody online the deadline simply stays in the past, so the event fires on the
        // first check after someone joins.
        if (now < state.chaosNext || server.getPlayerList().getPlayers().isEmpty()) return;

        // Schedule the next one: between 3/4 and 5/4 of the configured gap.
        // A gap of 1200 ticks per configured minute, jittered to [3/4, 5/4). For 10 minutes: gap
        // 12000, next = now + 9000 + [0, 6000). The max(1, …) keeps nextInt's bound positive when
        // the gap is 0 or 1.
        state.chaosNext = now + gap * 3 / 4 + overworld.random.nextInt((int) Math.max(1, gap / 2));
        // Marks the saved data changed so the new deadline is written with the world.
        state.setDirty();

        Event event;
        Event[] pool = Event.values();
        do {
            event = pool[overworld.random.nextInt(pool.length)];
        } while (event == last && pool.length > 1);
        last = event;
        run(server, event);
    }

    /** Fire a random event now. */
    public static void runRandom(MinecraftServer server) {
        Event[] pool = Event.values();
        run(server, pool[server.overworld().random.nextInt(pool.length)]);
    }

    private static void forEachPlayer(MinecraftServer server, PlayerAction action) {
        // Iterates a `List.copyOf` snapshot, so changes to the live player list during an action
        // don't disturb the loop; dead players, spectators and anyone in `OLYMPUS` are skipped.
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            if (p.isAlive() && !p.isSpectator() && p.level().dimension() != ModDimensions.OLYMPUS)
                action.run(p);
        }
    }

    /**
     * Callback shape for `forEachPlayer`, matched by method references such as `Chaos::dance`.
     */
    private interface PlayerAction {
        void run(ServerPlayer player);
    }

    private static void announce(MinecraftServer server, God g, String title, String line) {
        // Unlike the effects, the announcement goes to every player, including spectators and
        // those in `OLYMPUS`.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Fx.titleCard(p, "⚡ " + title, g.displayName + ": " + line, g.color, 60);
            p.sendSystemMessage(Component.literal("⚡ CHAOS: ").withColor(0xFFD23F)
                    .append(Component.literal(g.displayName + ": ").withColor(g.color))
                    .append(Component.literal(line).withColor(0xF2EEDD)));
            p.playNotifySound(SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.MASTER, 0.3f, 1.6f);
        }
    }

    private static void run(MinecraftServer server, Event event) {
        switch (event) {
            case HAPPY_HOUR -> {
                announce(server, God.DIONYSUS, "HAPPY HOUR", "Everybody DANCE! Yes, the zombies too.");
                // Assigning rather than adding restarts the 30s window if Happy Hour is already
                // running.
                happyHour = 600;  // 30s
            }
            case PINK_SHEEP -> {
                announce(server, God.APHRODITE, "PINK SHEEP DAY", "Every sheep is pink now. You're welcome. It's an improvement.");
                forEachPlayer(server, p -> {
                    for (Sheep s : p.serverLevel().getEntitiesOfClass(Sheep.class,
                            p.getBoundingBox().inflate(64), LivingEntity::isAlive)) {
                        // Covers every living sheep within 64 blocks of each player's bounding
                        // box; sheep near two players are recoloured twice, which is harmless.
                        s.setColor(DyeColor.PINK);
                        Fx.burst(p.serverLevel(), ParticleTypes.HEART, s.position().add(0, 1.2, 0), 2, 0.3, 0.02);
                    }
                });
            }
            case LOW_GRAVITY -> {
                announce(server, God.HERMES, "LOW GRAVITY", "I lent everyone my sandals. Try not to break them.");
                forEachPlayer(server, p -> {
                    // Jump amplifier 3 is level IV; both effects last 800 ticks (40s), with no
                    // particles and with the HUD icon shown.
                    p.addEffect(new MobEffectInstance(MobEffects.JUMP, 800, 3, false, false, true));
                    p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 800, 0, false, false, true));
                });
            }
            case FISH_RAIN -> {
                announce(server, God.POSEIDON, "FISH RAIN", "I had too many fish. Enjoy!");
                fishRain = 240;  // 12s
            }
            case STORM -> {
                announce(server, God.ZEUS, "TANTRUM", "I'm in a MOOD. Everybody inside.");
                // No clear time and 1800 ticks (90s) of rain with thunder, applied to the
                // overworld only.
                server.overworld().setWeatherParameters(0, 1800, true, true);
            }
            case BLOOM -> {
                announce(server, God.DEMETER, "BUMPER HARVEST", "Everything grows! Say thank you!");
                forEachPlayer(server, Chaos::bloom);
            }
            case COW_DAY -> {
                announce(server, God.HERA, "COW DAY", "Every animal nearby is a cow now. Don't ask why. You know why.");
                forEachPlayer(server, Chaos::cows);
            }
            case SPOTLIGHT -> {
                announce(server, God.APOLLO, "SPOTLIGHT", "Everyone's a star! Everyone can see you! Everywhere!");
                forEachPlayer(server, p ->
                        p.addEffect(new MobEffectInstance(MobEffects.GLOWING, 900, 0, false, false, true)));
            }
            case NIGHT_SHIFT -> {
                announce(server, God.HADES, "NIGHT SHIFT", "My staff need some exercise. Say hello.");
                forEachPlayer(server, p -> {
                    // Peaceful difficulty spawns no skeletons for that player.
                    if (p.level().getDifficulty() == Difficulty.PEACEFUL) return;
                    for (int i = 0; i < 2; i++) {
                        Skeleton s = EntityType.SKELETON.create(p.serverLevel());
                        if (s == null) continue;
                        // Horizontal offset is Gaussian with spread 6 around the player; the Y of
                        // 0 is discarded because the heightmap returns the top surface, ignoring
                        // leaves.
                        var spot = p.serverLevel().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                BlockPos.containing(p.getX() + p.getRandom().nextGaussian() * 6, 0, p.getZ() + p.getRandom().nextGaussian() * 6));
                        // The +0.5 centres the skeleton on the block.
                        s.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, 0, 0);
                        s.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                        // The target is set before the skeleton is added, so it starts hostile
                        // toward that player.
                        s.setTarget(p);
                        p.serverLevel().addFreshEntity(s);
                        Fx.burst(p.serverLevel(), ParticleTypes.SOUL, s.position().add(0, 0.5, 0), 20, 0.4, 0.05);
                    }
                });
            }
            case FIREWORKS -> {
                announce(server, God.DIONYSUS, "PARTY", "Fireworks! Indoors! Outdoors! Everywhere!");
                // Eight volleys at delays 0, 10 … 70; each volley re-runs `forEachPlayer`, so it
                // picks up players as they are at that moment.
                for (int i = 0; i < 8; i++) {
                    final int delay = i * 10;
                    Scheduler.after(delay, () -> forEachPlayer(server, Chaos::firework));
                }
            }
            case BAKE_SALE -> {
                announce(server, God.HESTIA, "BAKE SALE", "I baked for everyone! Eat something, you look thin.");
                forEachPlayer(server, p -> {
                    ItemStack cookies = new ItemStack(Items.COOKIE, 6);
                    cookies.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                            Component.literal("Hestia's Cookies").withStyle(s -> s.withItalic(false).withColor(God.HESTIA.color)));
                    // `add` shrinks the stack by whatever fits; when it returns false the leftover
                    // cookies are dropped at the player.
                    if (!p.getInventory().add(cookies)) p.drop(cookies, false);
                });
            }
        }
    }

    // --- effect helpers ---

    private static void dance(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        // Toss nearby ground mobs in the air.
        for (Mob m : level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(20), Entity::onGround)) {
            // Roughly one mob in three sits out each pulse.
            if (level.random.nextInt(3) == 0) continue;
            m.setDeltaMovement(m.getDeltaMovement().add(0, 0.36, 0));
            m.setYRot(m.getYRot() + 40);
            // Flags the mob so the new velocity is sent to clients.
            m.hurtMarked = true;
        }
        // Disco noise, cycling pitch.
        int[] tune = {0, 4, 7, 12, 7, 4};
        // The note steps every 12 player ticks; pitch is 2^((n-6)/12), so n=0 gives about 0.71 and
        // n=12 about 1.41.
        int n = tune[(p.tickCount / 12) % tune.length];
        p.playNotifySound(SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.RECORDS, 0.6f, (float) Math.pow(2, (n - 6) / 12.0));
    }

    private static void fish(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        // Spawns 12–16 blocks above the player, with a horizontal Gaussian spread of 5.
        Vec3 at = p.position().add(p.getRandom().nextGaussian() * 5, 12 + p.getRandom().nextDouble() * 4, p.getRandom().nextGaussian() * 5);
        ItemEntity fish = new ItemEntity(level, at.x, at.y, at.z,
                new ItemStack(p.getRandom().nextBoolean() ? Items.COD : Items.SALMON));
        // Starts the fish falling at once instead of hanging at spawn height.
        fish.setDeltaMovement(0, -0.3, 0);
        // 1200 ticks (one minute) instead of the usual 6000, so uncollected fish clear up quickly.
        fish.lifespan = 1200;
        level.addFreshEntity(fish);
    }

    private static void bloom(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        BlockPos c = p.blockPosition();
        int n = 0;
        // A 25×7×25 box, 4375 positions, scanned once per eligible player.
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-12, -3, -12), c.offset(12, 3, 12))) {
            BlockState s = level.getBlockState(pos);
            if (s.getBlock() instanceof net.minecraft.world.level.block.CropBlock crop && !crop.isMaxAge(s)) {
                // Jumps straight to max age. UPDATE_ALL triggers a block update and sends the change
                // to clients.
                level.setBlock(pos, crop.getStateForAge(crop.getMaxAge()), Block.UPDATE_ALL);
                // Particles on every third crop grown (counts 0, 3, 6 …) to limit particle spam.
                if (n++ % 3 == 0) Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(pos), 3, 0.3, 0.02);
            } else if (s.getBlock() instanceof BonemealableBlock b && level.random.nextInt(8) == 0
                    && b.isValidBonemealTarget(level, pos, s)) {
                // Non-crop bonemealable blocks get a 1-in-8 chance, and only where bonemeal is
                // valid.
                b.performBonemeal(level, level.random, pos, s);
            }
        }
    }

    /**
     * Swaps up to 16 non-cow animals within 20 blocks of the player for cows, leaving tamed pets
     * and horses alone.
     */
    private static void cows(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        int n = 0;
        for (Animal a : level.getEntitiesOfClass(Animal.class, p.getBoundingBox().inflate(20),
                e -> !(e instanceof Cow) && e.isAlive())) {
            if (a instanceof net.minecraft.world.entity.TamableAnimal t && t.isTame()) continue;
            if (a instanceof net.minecraft.world.entity.animal.horse.AbstractHorse h && h.isTamed()) continue;
            Cow cow = EntityType.COW.create(level);
            if (cow == null) continue;
            cow.moveTo(a.getX(), a.getY(), a.getZ(), a.getYRot(), 0);
            if (a.hasCustomName()) cow.setCustomName(a.getCustomName());
            // Copying the age keeps babies as babies.
            cow.setAge(a.getAge());
            Fx.burst(level, ParticleTypes.POOF, a.position().add(0, 0.6, 0), 10, 0.3, 0.03);
            // The old animal is discarded before the cow is added, so the two never coexist.
            a.discard();
            level.addFreshEntity(cow);
            // The cap counts conversions per player, not per event.
            if (++n >= 16) break;   // server-sanity cap
        }
    }

    private static void firework(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        int[] colors = {0xFF5555, 0xFFD23F, 0x55FF55, 0x55AAFF, 0xFF55FF};
        // Flight value 1; the explosion uses one of the first five shapes, one random main colour,
        // a white fade, and both trail and twinkle on.
        rocket.set(net.minecraft.core.component.DataComponents.FIREWORKS, new net.minecraft.world.item.component.Fireworks(1, List.of(
                new net.minecraft.world.item.component.FireworkExplosion(
                        net.minecraft.world.item.component.FireworkExplosion.Shape.values()[level.random.nextInt(5)],
                        it.unimi.dsi.fastutil.ints.IntList.of(colors[level.random.nextInt(colors.length)]),
                        it.unimi.dsi.fastutil.ints.IntList.of(0xFFFFFF), true, true))));
        // Launched half a block above the player's feet, with a horizontal Gaussian spread of 6.
        Vec3 at = p.position().add(p.getRandom().nextGaussian() * 6, 0.5, p.getRandom().nextGaussian() * 6);
        level.addFreshEntity(new FireworkRocketEntity(level, at.x, at.y, at.z, rocket));
    }
}
