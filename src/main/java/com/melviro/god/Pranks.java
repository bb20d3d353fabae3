/*
 * Lets a god play a prank on another player, with the effect chosen by the prankster's god.
 * prank() refuses mortals, self-targets and pranks still on cooldown, then stamps the cooldown
 * before running the effect. One-shot effects happen inside its switch. Lasting ones go through
 * start(), which may spawn a companion entity and appends an Active record to a shared static
 * list. Each tick() call ages every record, applies its per-tick effect and drops it, discarding
 * the companion, once it expires or becomes invalid; clear() drops everything at once.
 */
package com.melviro.god;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.WorshipperEntity;
import com.melviro.power.Fx;
import com.melviro.power.Powers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Divine pranks that gods can play on other players. */
public final class Pranks {
    private Pranks() {}

    /**
     * Added to the current game time and stored as "prank_next" when a prank goes through; any
     * further prank by the same god is refused until game time reaches it, whatever the target.
     */
    private static final long COOLDOWN = 2400; // 2 minutes

    /**
     * One ongoing prank. "duration" is a length in ticks, not a game time, and "age" counts tick()
     * calls since the prank started.
     */
    private static final class Active {
        final ServerPlayer target;
        final God kind;
        final int duration;
        int age;
        /**
         * Companion entity that tick() moves each call and discards when the prank ends: a parrot
         * for HERA, a CharacterEntity for HADES, null for every other kind or when creation
         * failed.
         */
        @Nullable Entity buddy;
        Active(ServerPlayer target, God kind, int ticks) {
            this.target = target;
            this.kind = kind;
            this.duration = ticks;
        }
    }

    /**
     * Shared by all players. Entries are appended only by start() and removed only by tick()'s
     * iterator or clear(). Nothing checks for an existing entry, so one target can hold several at
     * once, even of the same kind.
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    /** @return null on success, otherwise a reason the prank fizzled */
    @Nullable
    public static String prank(ServerPlayer from, ServerPlayer to) {
        GodData d = Powers.data(from);
        if (!d.isGod()) return "Only gods get to prank people. Mortals just have to take it.";
        if (from == to) return "Pranking yourself is just called 'a bad day'.";
        long now = from.level().getGameTime();
        // The refusal checks above return before any state changes, so a refused call costs no
        // cooldown.
        if (now < d.vars.getLong("prank_next")) return "Your prank is recharging. Comedy takes time.";
        // Written before the effect runs: a prank at game time 10000 blocks the next one until
        // 12400.
        d.vars.putLong("prank_next", now + COOLDOWN);

        Awards.grant(from, "divine_comedy");
        God g = d.god;
        String by = from.getGameProfile().getName() + " (" + g.displayName + ")";
        // An exhaustive switch expression over God, so each constant needs a case that yields the
        // text shown after the prankster's name. A case either acts right here or hands off to
        // start() for a lasting effect.
        String what = switch (g) {
            case ZEUS -> {
                // A miniature storm hangs over them.
                yield start(to, g, 600, "is raining on your parade. Literally.");
            }
            case POSEIDON -> {
                Fx.burst(to.serverLevel(), ParticleTypes.FALLING_WATER, to.position().add(0, 2.4, 0), 80, 0.4, 0);
                Fx.burst(to.serverLevel(), ParticleTypes.SPLASH, to.position().add(0, 1.8, 0), 60, 0.5, 0.2);
                to.clearFire();
                to.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 0, false, false, true));
                to.playNotifySound(SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1f, 1f);
                yield "dumped a bucket of seawater on your head. Blub.";
            }
            case HERA -> start(to, g, 800, "sent her peacock to follow you around. It will not stop screaming.");
            case DIONYSUS -> start(to, g, 600, "gave you the hiccups. *hic*");
            case HERMES -> {
                // Shuffle their hotbar. That is the entire prank.
                Inventory inv = to.getInventory();
                List<ItemStack> bar = new ArrayList<>();
                // Slots 0 to 8 are the hotbar; the same ItemStack objects are only reordered, so
                // nothing is created or lost, and empty slots move too.
                for (int i = 0; i < 9; i++) bar.add(inv.items.get(i));
                // Seeded from the target's own random source.
                Collections.shuffle(bar, new Random(to.getRandom().nextLong()));
                for (int i = 0; i < 9; i++) inv.items.set(i, bar.get(i));
                yield "reorganised your hotbar. You're welcome.";
            }
            case APHRODITE -> start(to, g, 600, "made every animal and villager nearby fall in love with you.");
            case APOLLO -> start(to, g, 600, "put you in the spotlight. Everyone can see you now.");
            case ARTEMIS -> {
                for (int i = 0; i < 5; i++) {
                    Chicken c = EntityType.CHICKEN.create(to.serverLevel());
                    // A failed creation just means one chicken fewer.
                    if (c == null) continue;
                    // Each chicken lands around the target with a horizontal spread of standard
                    // deviation 2 blocks, at 10 to 14 blocks up, one block higher per loop step.
                    c.moveTo(to.getX() + to.getRandom().nextGaussian() * 2,
                            to.getY() + 10 + i, to.getZ() + to.getRandom().nextGaussian() * 2, 0, 0);
                    to.serverLevel().addFreshEntity(c);
                }
                yield "made it rain chickens. On you. Specifically.";
            }
            case ARES -> {
                // The target shouts a war cry to everyone. Publicly. Loudly.
                Component shout = Component.literal("<" + to.getGameProfile().getName() + "> FOR ARES! I LOVE WAR!!")
                        .withColor(0xF2EEDD)
                        .append(Component.literal("  (Ares made them say it.)").withStyle(s ->
                                s.withColor(0x808080).withItalic(true)));
                for (ServerPlayer q : to.server.getPlayerList().getPlayers()) q.sendSystemMessage(shout);
                to.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 300, 0, false, false, true));
                yield "made you shout a war cry. You feel oddly strong about it.";
            }
            case ATHENA -> {
                Parrot owl = EntityType.PARROT.create(to.serverLevel());
                if (owl != null) {
                    owl.setVariant(Parrot.Variant.GRAY);
                    owl.setCustomName(Component.literal("Athena's Owl"));
                    CompoundTag tag = new CompoundTag();
                    // The parrot is never added to the world; its saved data is handed to the
                    // player as a shoulder entity, so it is carried like a tamed shoulder parrot.
                    owl.save(tag);
                    to.setEntityOnShoulder(tag);
                }
                yield "put an owl on your shoulder. It judges you. Silently. Mostly.";
            }
            case HEPHAESTUS -> {
                // Pins them in place with heavy slowness and a puff of lava sparks.
                to.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 9, false, false, true));
                Fx.burst(to.serverLevel(), ParticleTypes.LAVA, to.position().add(0, 0.1, 0), 12, 0.3, 0.05);
                to.playNotifySound(SoundEvents.ANVIL_PLACE, SoundSource.PLAYERS, 0.8f, 1.2f);
                yield "welded your boots to the ground. Give it a second.";
            }
            case DEMETER -> start(to, g, 800, "made flowers sprout wherever you walk. It's very pretty. You look ridiculous.");
            case HESTIA -> {
                // Refuses to prank — sends the target a bowl of stew instead.
                ItemStack soup = new ItemStack(Items.MUSHROOM_STEW);
                soup.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Hestia's Soup").withStyle(s -> s.withItalic(false).withColor(God.HESTIA.color)));
                // When the stew cannot be placed in the inventory, it is dropped at the target
                // instead.
                if (!to.getInventory().add(soup)) to.drop(soup, false);
                // HESTIA alone also messages the prankster inside its case, on top of the usual
                // confirmation below.
                from.sendSystemMessage(Component.literal("Hestia refuses to prank anyone. She sent them soup instead. She is disappointed in you.")
                        .withColor(God.HESTIA.color));
                yield "sent you soup. It's not a prank. She just worries about you.";
            }
            case HADES -> start(to, g, 600, "sent a ghost to follow you around. It says 'boo' sometimes.");
        };
        to.sendSystemMessage(Component.literal("\uD83C\uDFAD " + by + " " + what).withColor(g.color));
        from.sendSystemMessage(Component.literal("\uD83C\uDFAD Prank delivered to " + to.getGameProfile().getName() + ".")
                .withColor(g.color));
        // Null tells the caller the prank went through; every failure returned a reason earlier.
        return null;
    }

    /** Registers an ongoing prank and spawns its buddy. Returns the flavour line. */
    private static String start(ServerPlayer to, God g, int ticks, String text) {
        // The record is created first so a spawned companion can be attached. It is queued even
        // when the companion could not be created, so the prank still runs for its full length.
        Active a = new Active(to, g, ticks);
        ServerLevel level = to.serverLevel();
        if (g == God.HERA) {
            Parrot peacock = EntityType.PARROT.create(level);
            if (peacock != null) {
                peacock.setVariant(Parrot.Variant.BLUE);
                peacock.setCustomName(Component.literal("Hera's Peacock"));
                // With no AI and no damage, only tick() moves the peacock and it cannot be killed
                // mid-prank.
                peacock.setNoAi(true);
                peacock.setInvulnerable(true);
                peacock.moveTo(to.getX(), to.getY() + 1, to.getZ(), 0, 0);
                level.addFreshEntity(peacock);
                a.buddy = peacock;
            }
        } else if (g == God.HADES) {
            // The appearance key uses a random index from 0 to WorshipperEntity.LOOKS - 1.
            CharacterEntity ghost = CharacterEntity.create(level, "prank_ghost",
                    "mortal_" + to.getRandom().nextInt(WorshipperEntity.LOOKS), to.position(),
                    to.getYRot(), BodyPose.STAND, "A Ghost");
            ghost.setGhost(true);
            ghost.temporary = true;
            ghost.scripted = true;
            ghost.setExpression(Expression.BORED);
            level.addFreshEntity(ghost);
            a.buddy = ghost;
        } else if (g == God.APOLLO) {
            // APOLLO gets no companion; its Glowing lasts exactly the prank's tick length, so both
            // end together.
            to.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0, false, false, true));
        }
        // Every lasting kind reaches here, including ZEUS, DIONYSUS, APHRODITE and DEMETER, which
        // have no companion.
        ACTIVE.add(a);
        return text;
    }

    public static void tick(MinecraftServer server) {
        // An explicit iterator lets it.remove() drop finished entries during the loop.
        Iterator<Active> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Active a = it.next();
            ServerPlayer p = a.target;
            // Incremented before the check, so a 600-tick prank runs its effect at ages 1 to 600
            // and is removed on call 601.
            a.age++;
            // Also ends when the target leaves or dies, or when the companion's level is no longer
            // the target's, for example after the target changes dimension.
            boolean over = a.age > a.duration || p.hasDisconnected() || !p.isAlive()
                    || (a.buddy != null && a.buddy.level() != p.level());
            if (over) {
                // Only a companion still alive gets the poof and is discarded.
                if (a.buddy != null && a.buddy.isAlive()) {
                    Fx.burst((ServerLevel) a.buddy.level(), ParticleTypes.POOF, a.buddy.position().add(0, 0.8, 0), 10, 0.3, 0.03);
                    a.buddy.discard();
                }
                it.remove();
                continue;
            }
            ServerLevel level = p.serverLevel();
            switch (a.kind) {
                case ZEUS -> {
                    // On every other call.
                    if (a.age % 2 == 0) {
                        Fx.burst(level, ParticleTypes.CLOUD, p.position().add(0, 3.2, 0), 3, 0.6, 0);
                        Fx.burst(level, ParticleTypes.FALLING_WATER, p.position().add(0, 2.9, 0), 5, 0.5, 0);
                    }
                    // Thunder at ages 50, 150, 250 and so on.
                    if (a.age % 100 == 50) {
                        p.playNotifySound(SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.25f, 1.9f);
                        Fx.burst(level, ParticleTypes.ELECTRIC_SPARK, p.position().add(0, 3.0, 0), 10, 0.5, 0.05);
                    }
                }
                case HERA -> {
                    if (a.buddy != null) {
                        // Orbits 1.4 blocks from the target at 0.08 radians per call, one lap in
                        // about 79 calls, bobbing 0.2 around 1.6 blocks up. The yaw turns 6
                        // degrees per call.
                        Vec3 at = p.position().add(Math.sin(a.age * 0.08) * 1.4, 1.6 + Math.sin(a.age * 0.3) * 0.2,
                                Math.cos(a.age * 0.08) * 1.4);
                        a.buddy.setPos(at.x, at.y, at.z);
                        a.buddy.setYRot(a.buddy.getYRot() + 6);
                    }
                    if (a.age % 60 == 0) {
                        // A null player means the screech is broadcast to everyone nearby, the
                        // target included.
                        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PARROT_IMITATE_PHANTOM,
                                SoundSource.NEUTRAL, 1f, 1.2f);
                    }
                }
                case DIONYSUS -> {
                    // Hiccups at ages 25, 75, 125 and so on.
                    if (a.age % 50 == 25) {
                        p.sendSystemMessage(Component.literal("*hic*").withStyle(s -> s.withColor(0xB04FC8).withItalic(true)));
                        p.setDeltaMovement(p.getDeltaMovement().add(0, 0.42, 0));
                        // The 0.42 upward boost is set on the server, so the player is marked hurt
                        // to have the new velocity sent to the client.
                        p.hurtMarked = true;
                        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PLAYER_BURP,
                                SoundSource.PLAYERS, 0.7f, 1.6f);
                    }
                }
                case APHRODITE -> {
                    // Once every 20 calls, every animal or villager within 20 blocks of the
                    // target's box paths toward it at speed 1.1. Each has a one-in-three chance of
                    // showing a heart.
                    if (a.age % 20 == 0) {
                        for (Mob m : level.getEntitiesOfClass(Mob.class,
                                p.getBoundingBox().inflate(20), m -> m instanceof Animal
                                        || m instanceof Villager)) {
                            m.getNavigation().moveTo(p, 1.1);
                            if (level.random.nextInt(3) == 0) {
                                Fx.burst(level, ParticleTypes.HEART, m.position().add(0, m.getBbHeight() + 0.3, 0), 1, 0.2, 0);
                            }
                        }
                    }
                }
                case APOLLO -> {
                    if (a.age % 6 == 0) Fx.column(level, ParticleTypes.END_ROD, p.position().add(0, 2.2, 0), 5, 3);
                }
                case DEMETER -> {
                    // Every 4 calls, a random one of the six flowers is placed only where the
                    // target's block is air and the block below is in the dirt tag. Flag 3 updates
                    // neighbours and sends the change to clients. The flowers stay after the prank
                    // ends.
                    if (a.age % 4 == 0) {
                        BlockPos feet = p.blockPosition();
                        if (level.getBlockState(feet).isAir() && level.getBlockState(feet.below())
                                .is(BlockTags.DIRT)) {
                            Block[] flowers = {
                                    Blocks.POPPY,
                                    Blocks.DANDELION,
                                    Blocks.CORNFLOWER,
                                    Blocks.OXEYE_DAISY,
                                    Blocks.ALLIUM,
                                    Blocks.AZURE_BLUET };
                            level.setBlock(feet, flowers[level.random.nextInt(flowers.length)].defaultBlockState(), 3);
                        }
                    }
                }
                case HADES -> {
                    if (a.buddy instanceof CharacterEntity ghost) {
                        // The look direction is flattened to horizontal and reversed to put the
                        // ghost 2.2 blocks behind the target, bobbing 0.2 around 0.3 blocks up.
                        Vec3 behind = p.position().add(p.getLookAngle().multiply(1, 0, 1).normalize().scale(-2.2))
                                .add(0, 0.3 + Math.sin(a.age * 0.15) * 0.2, 0);
                        ghost.setPos(behind.x, behind.y, behind.z);
                        // Keep its home pinned to its follow spot.
                        ghost.setHome(behind, p.getYRot());
                        ghost.setLookTarget(p);
                        // Speaks at ages 70, 210, 350 and so on, picking one of two lines at
                        // random.
                        if (a.age % 140 == 70) ghost.sayBubble(level.random.nextBoolean() ? "Boo."
                                : "...boo?", 40);
                    }
                }
                // These kinds never call start(), so no Active entry of theirs reaches this
                // switch.
                case POSEIDON, HERMES, ATHENA, ARES, ARTEMIS, HEPHAESTUS, HESTIA -> {
                    // One-shot pranks; nothing ongoing.
                }
            }
        }
    }

    /**
     * Discards living companions and forgets every entry; effects already applied, such as
     * Glowing, run out on their own.
     */
    public static void clear() {
        for (Active a : ACTIVE) if (a.buddy != null && a.buddy.isAlive()) a.buddy.discard();
        ACTIVE.clear();
    }
}
