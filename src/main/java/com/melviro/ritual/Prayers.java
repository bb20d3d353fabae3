/*
 * Runs timed requests from worshippers to the god player who owns them, with per-owner state in
 * two static maps: ACTIVE holds each owner's single open prayer and NEXT holds the game time when
 * another may start. tick, called for a player, acts every 20 ticks. It either advances the open
 * prayer through progress (worshipper loss, timeout, nagging, distance and weather checks) or
 * picks a nearby worshipper and builds a new prayer in start. The hooks onPowerUsed, onDeath and
 * onGive finish the BLESS, THIEF and BRING kinds. Every successful path goes through answer, which
 * drops the prayer, plays effects, raises divinity and feeds the worshipper's shrine.
 */
package com.melviro.ritual;

import com.melviro.block.ShrineBlockEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.WorshipperEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Motion;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Worshipper quests: now and then a nearby worshipper prays for something specific, and the god
 * has a limited time to answer it. Six kinds:
 *
 * <ul>
 *   <li>THIEF — a zombie wearing their hat spawns nearby; kill it.</li>
 *   <li>BLESS — "my crops look sad": use any power near them.</li>
 *   <li>SHOW — they've never seen you: walk up to them.</li>
 *   <li>BRING — they're hungry: right-click them holding the wanted food.</li>
 *   <li>GERALD — their glowing goat ran off: find it.</li>
 *   <li>RAIN — make it rain (Zeus, Poseidon or rank 4 and up).</li>
 * </ul>
 *
 * Answering a prayer raises divinity and adds offerings to the worshipper's shrine.
 */
public final class Prayers {
    /**
     * Static-only holder; never instantiated.
     */
    private Prayers() {}

    /**
     * forcePrayer turns its string into a constant with valueOf on the upper-cased text, so
     * renaming a constant changes which names that command accepts.
     */
    enum Kind { THIEF, BLESS, SHOW, BRING, GERALD, RAIN }

    /**
     * Mutable record of one open prayer; start may overwrite kind with a fallback when the entity
     * it needs fails to spawn.
     */
    private static final class Prayer {
        Kind kind;
        UUID worshipper;
        /**
         * Game time after which progress ends the prayer as ignored; start sets it 3600 ticks
         * after the start time.
         */
        long deadline;
        /**
         * Game time of the next reminder bubble; pushed 500 ticks ahead each time one is shown.
         */
        long nextNag;
        @Nullable
        UUID extra;            // zombie or goat
        /**
         * Defaults to bread and is replaced only for BRING, so onGive's bread line is the
         * fallback.
         */
        Item wanted = Items.BREAD;
        String wantedName = "bread";
    }

    /**
     * Keyed by owner UUID, so each owner has at most one open prayer; a new put replaces the old
     * one.
     */
    private static final Map<UUID, Prayer> ACTIVE = new HashMap<>();
    /**
     * Earliest game time a new prayer may start for each owner; cancel leaves it alone, and only
     * clear drops entries.
     */
    private static final Map<UUID, Long> NEXT = new HashMap<>();
    /**
     * Key under which the thief zombie's persistent data stores the owner's UUID, so onDeath can
     * find the owner from the corpse alone.
     */
    private static final String THIEF_TAG = "melviro_hat_thief";
    private static final String GERALD_TAG = "melviro_gerald";

    /**
     * Clears all prayer state.
     */
    public static void clear() {
        // After this, the next tick for a god re-seeds NEXT with a fresh first delay of 2400–4799
        // ticks.
        ACTIVE.clear();
        NEXT.clear();
    }

    /**
     * Schedules and advances prayers for one owner; does nothing for players who are not gods.
     */
    public static void tick(ServerPlayer owner, GodData d) {
        // Work is throttled to ticks where the player's own tickCount is a multiple of 20.
        if (owner.tickCount % 20 != 0 || !d.isGod()) return;
        ServerLevel level = owner.serverLevel();
        long now = level.getGameTime();

        // While a prayer is open, only progress runs, so NEXT is not checked until the prayer
        // ends.
        Prayer pr = ACTIVE.get(owner.getUUID());
        if (pr != null) {
            progress(owner, d, pr, now);
            return;
        }

        // Seeds only the first delay per owner: at game time 1000 this stores a value from 3400 to
        // 5799, since nextInt(2400) yields 0–2399.
        long next = NEXT.computeIfAbsent(owner.getUUID(), k -> now + 2400 + owner.getRandom().nextInt(2400));
        if (now < next) return;

        // A worshipper of ours must be around to ask.
        WorshipperEntity w = pickWorshipper(owner);
        if (w == null) {
            // No eligible worshipper nearby, so try again in 600 ticks rather than waiting a full
            // cycle.
            NEXT.put(owner.getUUID(), now + 600);
            return;
        }
        // Set before start, so the 4800–8399 tick gap counts from the prayer's start and includes
        // the time spent answering it.
        NEXT.put(owner.getUUID(), now + 4800 + owner.getRandom().nextInt(3600));
        start(owner, d, w, now);
    }

    @Nullable
    private static WorshipperEntity pickWorshipper(ServerPlayer owner) {
        // Only living worshippers owned by this player that count for faith, inside the player's
        // box grown 40 blocks each way; one is chosen uniformly at random.
        List<WorshipperEntity> list = owner.serverLevel().getEntitiesOfClass(WorshipperEntity.class,
                owner.getBoundingBox().inflate(40),
                w -> w.isAlive() && owner.getUUID().equals(w.ownerId()) && w.countsForFaith());
        return list.isEmpty() ? null : list.get(owner.getRandom().nextInt(list.size()));
    }

    /**
     * Starts a prayer right away, optionally of the given kind.
     */
    public static boolean forcePrayer(ServerPlayer owner, @Nullable String kind) {
        // Returns false when the player is not a god or no eligible worshipper is near, leaving
        // any open prayer untouched.
        GodData d = Powers.data(owner);
        WorshipperEntity w = pickWorshipper(owner);
        if (!d.isGod() || w == null) return false;
        // The new kind is parsed before any open prayer is dropped. valueOf throws
        // IllegalArgumentException for a name that matches no Kind.
        Kind parsed = kind == null ? null : Kind.valueOf(kind.toUpperCase());
        // Drops any open prayer so start can replace it.
        cancel(owner, false);
        // The kind reaches start through the static field because start takes no kind argument; a
        // forced kind skips start's distance and weather checks for SHOW and RAIN.
        forced = parsed;
        start(owner, d, w, owner.level().getGameTime());
        forced = null;
        return true;
    }

    /**
     * Non-null only during forcePrayer's call to start.
     */
    @Nullable
    private static Kind forced;

    /**
     * Builds and records a prayer for worshipper w, choosing its kind, spawning any needed entity
     * and sending the request to the player.
     */
    private static void start(ServerPlayer owner, GodData d, WorshipperEntity w, long now) {
        RandomSource r = owner.getRandom();
        List<Kind> kinds = new ArrayList<>(List.of(Kind.THIEF, Kind.BLESS, Kind.BRING, Kind.GERALD));
        // SHOW is offered only when the worshipper is more than 12 blocks away (squared distance
        // above 144).
        if (owner.distanceToSqr(w) > 12 * 12) kinds.add(Kind.SHOW);
        // RAIN needs Zeus, Poseidon or power rank 4+, clear overworld weather, and the owner
        // standing in the overworld, whose weather the RAIN check in progress reads.
        boolean canRain = d.god == God.ZEUS || d.god == God.POSEIDON || Powers.rank(owner) >= 4;
        if (canRain && !owner.server.overworld().isRaining()
                && owner.level() == owner.server.overworld()) kinds.add(Kind.RAIN);
        // With all six kinds eligible, each has a 1 in 6 chance; with just the four base kinds, 1
        // in 4.
        Kind kind = forced != null ? forced : kinds.get(r.nextInt(kinds.size()));

        Prayer pr = new Prayer();
        pr.kind = kind;
        pr.worshipper = w.getUUID();
        pr.deadline = now + 3600;
        pr.nextNag = now + 500;

        String god = d.god.displayName;
        String text;
        String hint;
        switch (kind) {
            case THIEF -> {
                Zombie z = spawnThief(owner.serverLevel(), w, owner);
                // If no thief can be placed, the prayer becomes BLESS; text and hint are assigned
                // before break so both are set on every path.
                if (z == null) { pr.kind = Kind.BLESS; text = "Please bless my crops, O " + god + "! They look so sad."; hint = "(Use any power near them.)"; break; }
                pr.extra = z.getUUID();
                text = "A zombie stole my HAT! Smite it, mighty " + god + "!";
                hint = "(The Hat Thief is lurking nearby. You'll know it by the hat.)";
            }
            case BLESS -> {
                text = "Please bless my crops, O " + god + "! They look so sad.";
                hint = "(Use any power near them.)";
            }
            case BRING -> {
                // Item and phrase pairs; onGive picks its thank-you line by comparing the item,
                // with bread as the fallback.
                Object[][] wants = {{Items.BREAD, "some bread"}, {Items.CAKE, "a cake"},
                        {Items.COOKED_COD, "a nice fish"}, {Items.POPPY, "a flower"},
                        {Items.APPLE, "an apple"}, {Items.PUMPKIN_PIE, "a pumpkin pie"}};
                Object[] want = wants[r.nextInt(wants.length)];
                pr.wanted = (Item) want[0];
                pr.wantedName = (String) want[1];
                text = "I'm so hungry... if only someone brought me " + pr.wantedName + "!";
                hint = "(Right-click them while holding " + pr.wantedName + ".)";
            }
            case SHOW -> {
                text = "I've never seen " + god + " with my own eyes... if only they'd visit!";
                hint = "(Go and say hello.)";
            }
            case GERALD -> {
                Goat g = spawnGerald(owner.serverLevel(), w);
                // If Gerald cannot be placed, the prayer becomes SHOW, even when the worshipper is
                // within 4 blocks, in which case the next progress call answers it at once.
                if (g == null) { pr.kind = Kind.SHOW; text = "I've never seen " + god + " with my own eyes... if only they'd visit!"; hint = "(Go and say hello.)"; break; }
                pr.extra = g.getUUID();
                text = "My goat Gerald ran away! Please find him! He's a very good goat!";
                hint = "(Gerald is somewhere nearby, glowing with divine light for some reason.)";
            }
            // Reached only by RAIN, since each other kind has its own arm.
            default -> {
                text = "Please make it RAIN! My crops are so thirsty!";
                hint = "(Summon rain.)";
            }
        }

        // Recorded before the messages so the prayer is live even if the effects below fail to
        // show.
        ACTIVE.put(owner.getUUID(), pr);
        w.flashExpression(Expression.WORRIED, 80);
        w.playGesture(Gesture.PRAY, 60);
        w.sayBubble(text, 120);
        Fx.burst(owner.serverLevel(), Fx.dust(d.god.color, 1.2f), w.position().add(0, 2.2, 0), 12, 0.3, 0.05);
        owner.sendSystemMessage(Component.literal("\u2727 " + w.getName().getString() + " prays: ").withColor(d.god.color)
                .append(Component.literal("\"" + text + "\"").withColor(0xF2EEDD)));
        owner.sendSystemMessage(Component.literal(hint).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        owner.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1f, 1.2f);
    }

    @Nullable
    private static Zombie spawnThief(ServerLevel level, WorshipperEntity w, ServerPlayer owner) {
        // Places the thief 12–18 blocks from the worshipper; returns null when no spot is found or
        // the entity cannot be created.
        Vec3 spot = awayFrom(level, w, 12, 18, owner.getRandom());
        if (spot == null) return null;
        Zombie z = EntityType.ZOMBIE.create(level);
        if (z == null) return null;
        z.moveTo(spot.x, spot.y, spot.z, owner.getRandom().nextFloat() * 360, 0);
        // finalizeSpawn can give the zombie gear, so the head and main-hand slots are set
        // afterward to overwrite it.
        z.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(spot)), MobSpawnType.EVENT, null);
        // The hat: a dropped named leather helmet.
        ItemStack hat = new ItemStack(Items.LEATHER_HELMET);
        hat.set(DataComponents.CUSTOM_NAME, Component.literal(w.getName().getString() + "'s Hat")
                .withStyle(s -> s.withItalic(false)));
        z.setItemSlot(EquipmentSlot.HEAD, hat);
        // A head drop chance of 1 lets the named helmet fall when the thief dies.
        z.setDropChance(EquipmentSlot.HEAD, 1f);
        z.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        z.setCustomName(Component.literal("Hat Thief"));
        z.setCustomNameVisible(true);
        // Kept from despawning, because the prayer finds the thief only by UUID.
        z.setPersistenceRequired();
        z.getPersistentData().putUUID(THIEF_TAG, owner.getUUID());
        level.addFreshEntity(z);
        return z;
    }

    @Nullable
    private static Goat spawnGerald(ServerLevel level, WorshipperEntity w) {
        // Gerald goes farther out, 18–28 blocks, using the worshipper's random source.
        Vec3 spot = awayFrom(level, w, 18, 28, w.getRandom());
        if (spot == null) return null;
        Goat g = EntityType.GOAT.create(level);
        if (g == null) return null;
        g.moveTo(spot.x, spot.y, spot.z, w.getRandom().nextFloat() * 360, 0);
        g.setCustomName(Component.literal("Gerald"));
        g.setCustomNameVisible(true);
        // The glowing outline shows through terrain, which is how the player is meant to spot him.
        g.setGlowingTag(true); // divine goat
        // Kept from despawning, because progress looks the goat up by UUID and ends the prayer if
        // it is gone.
        g.setPersistenceRequired();
        g.getPersistentData().putBoolean(GERALD_TAG, true);
        level.addFreshEntity(g);
        return g;
    }

    @Nullable
    private static Vec3 awayFrom(ServerLevel level, Entity from, int min, int max, RandomSource r) {
        for (int i = 0; i < 12; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double dist = min + r.nextDouble() * (max - min);
            BlockPos column = BlockPos.containing(from.getX() + Math.cos(a) * dist, from.getY(), from.getZ() + Math.sin(a) * dist);
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            if (Math.abs(top.getY() - from.getY()) > 10) continue;
            Vec3 spot = Motion.safeSpot(level, Vec3.atBottomCenterOf(top), from);
            if (spot != null) return spot;
        }
        return null;
    }

    /**
     * Steps run in a fixed order: a missing worshipper ends the prayer, then the deadline, then
     * nagging, then the per-kind completion check, so a prayer can't be answered here after its
     * deadline.
     */
    private static void progress(ServerPlayer owner, GodData d, Prayer pr, long now) {
        ServerLevel level = owner.serverLevel();
        Entity e = level.getEntity(pr.worshipper);
        // getEntity finds only loaded entities, so a worshipper who dies or is unloaded ends the
        // prayer silently, without counting it as ignored.
        if (!(e instanceof WorshipperEntity w) || !w.isAlive()) {
            ACTIVE.remove(owner.getUUID());
            return;
        }
        if (now > pr.deadline) {
            w.flashExpression(Expression.SAD, 100);
            w.playGesture(Gesture.SHRUG, 40);
            String s = switch (pr.kind) {
                case THIEF -> "I guess I'll just... be hatless. Forever.";
                case GERALD -> "I guess Gerald has chosen freedom.";
                default -> "I guess " + d.god.displayName + " is busy...";
            };
            w.sayBubble(s, 100);
            owner.sendSystemMessage(Component.literal("(" + w.getName().getString() + " gave up waiting. \"" + s + "\")")
                    .withStyle(ChatFormatting.GRAY));
            // The ignored count is kept in the god's vars next to prayers_answered, which answer
            // increments.
            d.vars.putInt("prayers_ignored", d.vars.getInt("prayers_ignored") + 1);
            ACTIVE.remove(owner.getUUID());
            return;
        }
        if (now >= pr.nextNag) {
            // Reminders repeat 500 ticks apart, but they are only checked on tick's 20-tick
            // cadence.
            pr.nextNag = now + 500;
            String s = switch (pr.kind) {
                case THIEF -> "My HAT!";
                case BRING -> "So... hungry...";
                case GERALD -> "Geraaald!";
                case RAIN -> "Rain... please...";
                default -> "Please, " + d.god.displayName + "!";
            };
            w.sayBubble(s, 60);
            Fx.burst(level, Fx.dust(d.god.color, 1.2f), w.position().add(0, 2.3, 0), 10, 0.3, 0.05);
        }

        switch (pr.kind) {
            case SHOW -> {
                // Answered once the player comes within 4 blocks (squared distance under 16).
                if (owner.distanceToSqr(w) < 4 * 4) {
                    answer(owner, d, w, pr, "IT'S REALLY YOU!! I... I think I'm going to faint.");
                    // Played after answer, which skips CHEER for SHOW, so the faint is not
                    // overwritten.
                    w.playGesture(Gesture.FAINT, 50);
                    Scheduler.after(60, () -> {
                        // The worshipper may die during the 60-tick wait, so the follow-up runs
                        // only if it is still alive.
                        if (w.isAlive()) {
                            w.playGesture(Gesture.STAND_UP, 20);
                            w.sayBubble("...Was that real? It was real!", 60);
                        }
                    });
                }
            }
            case GERALD -> {
                Entity g = pr.extra == null ? null : level.getEntity(pr.extra);
                if (g instanceof Goat goat && goat.isAlive()) {
                    // Found when the player is within 3.5 blocks; the goat is moved 1.5 blocks
                    // along the worshipper's look direction at the worshipper's height, and its
                    // glow is removed.
                    if (owner.distanceToSqr(goat) < 3.5 * 3.5) {
                        Fx.burst(level, ParticleTypes.POOF, goat.position().add(0, 0.6, 0), 20, 0.4, 0.05);
                        Vec3 home = w.position().add(w.getLookAngle().scale(1.5));
                        goat.teleportTo(home.x, w.getY(), home.z);
                        goat.setGlowingTag(false);
                        Fx.burst(level, ParticleTypes.POOF, goat.position().add(0, 0.6, 0), 20, 0.4, 0.05);
                        Fx.sound(level, goat.position(), SoundEvents.GOAT_SCREAMING_AMBIENT, 1f, 1f);
                        answer(owner, d, w, pr, "GERALD! You found Gerald! Say thank you, Gerald!");
                        Scheduler.after(40, () -> owner.sendSystemMessage(Component.literal("Gerald: ")
                                .withColor(0xCDBB99).append(Component.literal("*judgmental bleating*")
                                        .withColor(0xF2EEDD))));
                    }
                } else {
                    // A dead or unloaded goat ends the prayer without answer and without counting
                    // it as ignored.
                    ACTIVE.remove(owner.getUUID());
                    w.sayBubble("Gerald... no...", 80);
                }
            }
            case RAIN -> {
                // Any overworld rain answers it, whatever started it, and thunder only changes the
                // line.
                if (owner.server.overworld().isRaining()) {
                    answer(owner, d, w, pr, owner.server.overworld().isThundering()
                            ? "I asked for RAIN, not a THUNDERSTORM! ...Thank you though."
                            : "Rain! Blessed rain! My crops are dancing! Well, swaying.");
                }
            }
            // THIEF, BLESS and BRING are finished by onDeath, onPowerUsed and onGive.
            default -> { }
        }
    }

    /**
     * BLESS prayers are answered by the act of blessing: any power used near them counts.
     */
    public static void onPowerUsed(ServerPlayer owner) {
        // Acts only for an open BLESS prayer whose worshipper is loaded and within 12 blocks of
        // the player.
        Prayer pr = ACTIVE.get(owner.getUUID());
        if (pr == null || pr.kind != Kind.BLESS) return;
        Entity e = owner.serverLevel().getEntity(pr.worshipper);
        if (!(e instanceof WorshipperEntity w) || owner.distanceToSqr(w) > 12 * 12) return;
        GodData d = Powers.data(owner);
        ServerLevel level = owner.serverLevel();
        BlockPos c = w.blockPosition();
        // Scans a 17×5×17 box (1445 positions) around the worshipper; each crop block found has a
        // 50% chance to get bone meal.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-8, -2, -8), c.offset(8, 2, 8))) {
            if (level.getBlockState(p).getBlock() instanceof CropBlock && level.random.nextInt(2) == 0) {
                // A new stack for each crop, since applying bone meal can use up the stack it is
                // given.
                BoneMealItem.applyBonemeal(new net.minecraft.world.item.ItemStack(Items.BONE_MEAL), level, p.immutable(), owner);
                level.levelEvent(1505, p, 8);
            }
        }
        // Answered even when the box holds no crops.
        answer(owner, d, w, pr, blessing(d.god));
    }

    private static String blessing(God g) {
        // The switch expression has no default, so adding a God constant breaks compilation until
        // it gets a line here.
        return switch (g) {
            case ZEUS -> "The crops are... slightly on fire. Thank you?";
            case HERA -> "My crops are... judging me now. I can feel it. Thank you, though!";
            case POSEIDON -> "Everything is soaked. I guess I grow rice now!";
            case DEMETER -> "PERFECT! Look at them! They're ENORMOUS!";
            case ATHENA -> "The wheat has arranged itself into a defensive formation. Very wise.";
            case APOLLO -> "The crops are singing. They won't stop singing.";
            case ARTEMIS -> "Three deer are guarding my crops now. They look very serious.";
            case ARES -> "My wheat is doing push-ups. Is that... normal?";
            case APHRODITE -> "The carrots are in love with each other. It's weird, but I'll allow it.";
            case HEPHAESTUS -> "My potatoes are made of iron now. Very durable. Inedible.";
            case HERMES -> "The crops ran away. Very fast. ...Thank you?";
            case DIONYSUS -> "Every grape in the village is wine now. EVERY grape.";
            case HESTIA -> "The whole field feels so cosy. It smells like soup.";
            case HADES -> "The crops are... very dead. And now they're walking around. Thanks?";
        };
    }

    /**
     * Hat Thief killed → answered.
     */
    public static void onDeath(LivingEntity dead) {
        // Only zombies from spawnThief carry the tag; any cause of death counts, since the killer
        // is never checked.
        if (!dead.getPersistentData().hasUUID(THIEF_TAG)) return;
        if (!(dead.level() instanceof ServerLevel level)) return;
        UUID ownerId = dead.getPersistentData().getUUID(THIEF_TAG);
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);
        // The owner must be online; otherwise the death is ignored and the prayer later times out.
        if (owner == null) return;
        Prayer pr = ACTIVE.get(ownerId);
        // The UUID must match the open THIEF prayer, so thieves left from cancelled or expired
        // prayers do nothing.
        if (pr == null || pr.kind != Kind.THIEF || !dead.getUUID().equals(pr.extra)) return;
        Entity e = level.getEntity(pr.worshipper);
        if (e instanceof WorshipperEntity w) {
            answer(owner, Powers.data(owner), w, pr, "MY HAT! You got my hat back! ...It's a little singed. I love it.");
        }
    }

    /**
     * Feeding — right-click with the wanted item.
     */
    public static boolean onGive(ServerPlayer owner, WorshipperEntity w, ItemStack held) {
        // Returns true only when the item was taken: the prayer must be BRING, aimed at this
        // worshipper, and the held stack must be the wanted item.
        Prayer pr = ACTIVE.get(owner.getUUID());
        if (pr == null || pr.kind != Kind.BRING || !w.getUUID().equals(pr.worshipper)) return false;
        if (!held.is(pr.wanted)) return false;
        // Takes one item from the held stack.
        held.shrink(1);
        String thanks = pr.wanted == Items.CAKE ? "A WHOLE CAKE? For ME?! I'm going to cry."
                : pr.wanted == Items.COOKED_COD ? "Still warm! You're too kind, O mighty one."
                : pr.wanted == Items.POPPY ? "It's beautiful. I'm naming it after you."
                : pr.wanted == Items.APPLE ? "An apple a day keeps Hades away!"
                : pr.wanted == Items.PUMPKIN_PIE ? "PIE! Divine, divine pie!"
                : "Bread! Blessed, divine bread!";
        // Played before answer, which skips CHEER for BRING so this gesture stays.
        w.playGesture(Gesture.EAT, 60);
        answer(owner, Powers.data(owner), w, pr, thanks);
        return true;
    }

    /**
     * Shared ending for every successful prayer.
     */
    private static void answer(ServerPlayer owner, GodData d, WorshipperEntity w, Prayer pr, String line) {
        // Removed first, so no other path can answer or time out the same prayer again.
        ACTIVE.remove(owner.getUUID());
        ServerLevel level = owner.serverLevel();
        w.flashExpression(Expression.ADORING, 100);
        if (pr.kind != Kind.SHOW && pr.kind != Kind.BRING) w.playGesture(Gesture.CHEER, 50);
        w.sayBubble(line, 120);
        Fx.burst(level, ParticleTypes.HEART, w.position().add(0, 2.1, 0), 6, 0.4, 0.05);
        Fx.burst(level, ParticleTypes.TOTEM_OF_UNDYING, w.position().add(0, 1.2, 0), 30, 0.4, 0.3);
        Fx.sound(level, w.position(), SoundEvents.VILLAGER_CELEBRATE, 1f, 1.1f);
        Fx.sound(level, w.position(), ModSounds.CROWD_CHEER.get(), 0.8f, 1.1f);
        owner.sendSystemMessage(Component.literal("\u2726 Prayer answered! ").withColor(d.god.color)
                .append(Component.literal(w.getName().getString() + ": \"" + line + "\"").withColor(0xF2EEDD)));

        // Adds 15 divinity, capped at 100: 92 becomes 100, not 107.
        d.divinity = Math.min(100f, d.divinity + 15f);
        d.vars.putInt("prayers_answered", d.vars.getInt("prayers_answered") + 1);
        // Marks the god data changed so the new divinity and count are saved.
        d.dirty = true;
        Awards.grant(owner, "answered_prayer");

        // Two free offerings at their shrine, if they have one, and a chance to convert right away.
        BlockPos shrine = w.shrinePos();
        if (shrine != null && level.getBlockEntity(shrine) instanceof ShrineBlockEntity be) {
            be.addOffering();
            be.addOffering();
            // nextInt(5) < 2 succeeds 2 times in 5; convertNow runs only on that roll, and the
            // message appears only if it returns true.
            if (owner.getRandom().nextInt(5) < 2 && be.convertNow(level)) {
                owner.sendSystemMessage(Component.literal("Word of your miracle spreads...")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
        }
    }

    /**
     * Drops the open prayer without effects; NEXT and any spawned thief or goat stay, and a later
     * thief death no longer matches.
     */
    public static void cancel(ServerPlayer owner, boolean quietly) {
        ACTIVE.remove(owner.getUUID());
    }
}
