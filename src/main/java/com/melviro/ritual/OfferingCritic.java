/*
 * Burning an item at a brazier gets it reviewed by a council god. `burn` removes the dropped item
 * entity and passes a copy of its stack to `offer`. `offer` plays flame effects, then checks
 * range, god status and a cooldown before scheduling `review` 52 ticks later. `review` picks a
 * critic with `pickCritic` and rates the stack from `baseStars`, shifting the score by the
 * critic's likes and dislikes. It prints the stars and a quote line, then has `reward` grant
 * divinity and effects. Counters and the cooldown live in the player's `GodData.vars` under string
 * keys.
 */
package com.melviro.ritual;

import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModItems;
import com.melviro.registry.ModSounds;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Council of Olympus reviews everything burnt at a brazier. The offering is rated by
 * another living god, and the star rating grants divinity and blessings.
 */
public final class OfferingCritic {
    /**
     * Only static methods are used, so the class is never instantiated.
     */
    private OfferingCritic() {}

    /** Consumes an offering item entity and hands its stack to {@link #offer}. */
    public static void burn(ServerLevel level, BlockPos brazier, ItemEntity item) {
        // A discarded entity is no longer alive, so a repeat call for the same entity returns here
        // and cannot offer it twice.
        if (!item.isAlive() || item.getItem().isEmpty()) return;
        // The copy is taken before `discard` so the stack stays available after the entity is
        // gone; the delayed review works on this copy.
        ItemStack stack = item.getItem().copy();
        item.discard();
        // If the owner is not a server player, `p` is null; `offer` still shows the fire effects
        // but stops before any review.
        offer(level, brazier, item.getOwner() instanceof ServerPlayer p ? p : null, stack);
    }

    public static void offer(ServerLevel level, BlockPos brazier, @Nullable ServerPlayer p, ItemStack stack) {
        // This point, half a block above the brazier's centre, is the origin for the effects, the
        // range check and the later reward particles.
        Vec3 at = Vec3.atCenterOf(brazier).add(0, 0.5, 0);
        Fx.burst(level, ParticleTypes.FLAME, at, 20, 0.2, 0.08);
        Fx.burst(level, ParticleTypes.LAVA, at, 4, 0.2, 0.1);
        Fx.sound(level, at, ModSounds.OFFERING_SIZZLE.get(), 1f, 1f);

        // Squared distance 576 means the player must be within 24 blocks of the point; a null
        // player also ends here, after the effects have already played.
        if (p == null || p.distanceToSqr(at) > 24 * 24) return;
        GodData d = Powers.data(p);
        if (!d.isGod()) {
            p.displayClientMessage(Component.literal(
                    "The flames accept your offering. Nobody reviews it. You're not a god.")
                    .withColor(0xAAAAAA), true);
            return;
        }
        long now = level.getGameTime();
        // `critic_next` holds the game time before which no new review may start.
        if (now < d.vars.getLong("critic_next")) {
            p.displayClientMessage(Component.literal("(The critics are still chewing the last one.)")
                    .withColor(0xAAAAAA), true);
            return;
        }
        // The cooldown of 90 ticks is set before scheduling, so any offering during the 52-tick
        // wait is turned away. It is set even if the player disconnects and the review never runs.
        d.vars.putLong("critic_next", now + 90);

        p.displayClientMessage(Component.literal("The council tastes your offering...")
                .withColor(0xE8742E), true);
        p.playNotifySound(com.melviro.registry.ModSounds.DRUMROLL.get(), SoundSource.PLAYERS, 0.8f, 1f);
        // The task runs 52 ticks later. It re-reads `Powers.data(p)` at that time instead of
        // reusing `d`, and it skips everything if the player has left.
        Scheduler.after(52, () -> {
            if (p.hasDisconnected()) return;
            review(p, Powers.data(p), stack, at);
        });
    }

    /**
     * Stars start from the item's tier and move by at most one step for the critic's taste. Hestia
     * can add one more step. The quote comes from the first source that applies: favourite, hated,
     * item-specific or generic.
     */
    private static void review(ServerPlayer p, GodData d, ItemStack stack, Vec3 at) {
        RandomSource r = p.getRandom();
        God critic = pickCritic(p, d, stack);
        int stars = baseStars(stack);
        String line;

        // Love is checked before hate, so an item that matched both would count as loved.
        if (loves(critic, stack)) {
            // Example: an iron ingot (FINE, 3 stars) reviewed by Hephaestus becomes 4 stars with
            // his favourite line.
            stars = Math.min(5, stars + 1);
            line = favourite(critic, stack);
        } else if (hates(critic, stack)) {
            // Example: rotten flesh (JUNK, 1 star) reviewed by Aphrodite stays at the floor of 1,
            // with her hated line.
            stars = Math.max(1, stars - 1);
            line = hated(critic, stack);
        } else {
            // Item-specific lines are used only for a neutral critic; cake offered to Aphrodite or
            // Dionysus gets their favourite line instead of the cake line.
            line = special(stack);
            if (line == null) line = generic(stars, stack, r);
        }
        // Hestia adds a star to anything below 5 and replaces whatever line was chosen. Example:
        // dirt rated 1 star becomes 2 stars with her kind line.
        if (critic == God.HESTIA && stars < 5) { stars++; line = "Oh, you didn't have to! It's lovely, dear. Truly."; }
        // Only stacks of 16 or more rated 1 or 2 stars get this suffix. Example: 64 dirt to Zeus
        // gives 1 star, the dirt line, then "...All 64 of them."
        if (stack.getCount() >= 16 && stars <= 2) {
            line += " ...All " + stack.getCount() + " of them. The sheer commitment.";
        }

        // The rating here is always between 1 and 5, so both repeat counts are non-negative and
        // together always make five symbols.
        MutableComponent starText = Component.literal("★".repeat(stars)).withColor(0xFFD23F)
                .append(Component.literal("☆".repeat(5 - stars)).withColor(0x6A6A6A));
        p.sendSystemMessage(Component.literal("✹ Offering review ── ").withColor(0xE8742E)
                .append(Component.literal(critic.displayName + " ").withColor(critic.color))
                .append(starText));
        p.sendSystemMessage(Component.literal("   \"" + line + "\"").withColor(0xF2EEDD));

        // `offerings_burnt` and `offerings_reviewed` each rise by one per review. `offering_stars`
        // keeps a running star total, and `best_review` keeps the highest rating so far.
        d.vars.putInt("offerings_burnt", d.vars.getInt("offerings_burnt") + 1);
        d.vars.putInt("offering_stars", d.vars.getInt("offering_stars") + stars);
        reward(p, d, stars, at);
        d.vars.putInt("offerings_reviewed", d.vars.getInt("offerings_reviewed") + 1);
        d.vars.putInt("best_review", Math.max(d.vars.getInt("best_review"), stars));
    }

    // ── Critic selection: living gods only, and items that match their domain raise the odds ──

    private static God pickCritic(ServerPlayer p, GodData d, ItemStack stack) {
        // Candidate critics are every living god except the player's own. Gods that love the item
        // are also collected as fans.
        WorldState state = WorldState.get(p.server);
        List<God> alive = new ArrayList<>();
        List<God> fans = new ArrayList<>();
        for (God g : God.values()) {
            if (g == d.god || !state.isAlive(g)) continue;
            alive.add(g);
            if (loves(g, stack)) fans.add(g);
        }
        // With no other living god, the player's own god judges, and that god's likes and dislikes
        // apply as usual.
        if (alive.isEmpty()) return d.god; // you are alone up here
        RandomSource r = p.getRandom();
        // When fans exist, a fan is picked two times in three; otherwise the pick is uniform over
        // all living candidates, fans included. Example: with 1 fan among 4 candidates, that fan
        // is chosen with chance 2/3 + 1/3 × 1/4 = 3/4.
        if (!fans.isEmpty() && r.nextInt(3) != 0) return fans.get(r.nextInt(fans.size()));
        return alive.get(r.nextInt(alive.size()));
    }

    // ── Item categories ──

    private static final Set<Item> JUNK = Set.of(
            Items.DIRT, Items.COBBLESTONE, Items.GRAVEL, Items.SAND, Items.ROTTEN_FLESH,
            Items.POISONOUS_POTATO, Items.WHEAT_SEEDS, Items.STICK, Items.DEAD_BUSH,
            Items.STONE, Items.NETHERRACK, Items.COBBLED_DEEPSLATE, Items.SPIDER_EYE,
            Items.FLINT, Items.GLASS_BOTTLE);

    /**
     * These tier sets are read by `baseStars` from highest to lowest (DIVINE 5, GREAT 4, FINE 3,
     * JUNK 1), so an item listed in two sets gets the higher tier.
     */
    private static final Set<Item> FINE = Set.of(
            Items.IRON_INGOT, Items.GOLD_INGOT, Items.COPPER_INGOT, Items.CAKE,
            Items.BOOK, Items.LAPIS_LAZULI, Items.REDSTONE, Items.QUARTZ,
            Items.HONEY_BOTTLE, Items.GOLDEN_CARROT, Items.PUMPKIN_PIE,
            Items.AMETHYST_SHARD, Items.EXPERIENCE_BOTTLE);

    private static final Set<Item> GREAT = Set.of(
            Items.DIAMOND, Items.EMERALD, Items.GOLDEN_APPLE, Items.ENCHANTED_BOOK,
            Items.TRIDENT, Items.TOTEM_OF_UNDYING, Items.ENDER_PEARL, Items.BLAZE_ROD,
            Items.SHULKER_SHELL, Items.NAUTILUS_SHELL, Items.DIAMOND_SWORD,
            Items.DIAMOND_PICKAXE, Items.ECHO_SHARD, Items.GHAST_TEAR);

    private static final Set<Item> DIVINE = Set.of(
            Items.NETHERITE_INGOT, Items.ENCHANTED_GOLDEN_APPLE, Items.NETHER_STAR,
            Items.DRAGON_EGG, Items.ELYTRA, Items.HEART_OF_THE_SEA, Items.BEACON,
            Items.NETHERITE_SWORD, Items.MACE);

    /**
     * Explicit tables and the ambrosia item win first. Any other item falls back to its rarity,
     * with bonuses for enchantments and cooked food, and the result is capped at 5.
     */
    private static int baseStars(ItemStack s) {
        Item i = s.getItem();
        if (i == ModItems.AMBROSIA.get() || DIVINE.contains(i)) return 5;
        // Any stack with a jukebox-playable component rates 4, whatever its item.
        if (GREAT.contains(i) || s.has(DataComponents.JUKEBOX_PLAYABLE)) return 4; // discs count
        if (FINE.contains(i)) return 3;
        if (JUNK.contains(i)) return 1;
        // Items in no table start from rarity: EPIC 5, RARE 4, UNCOMMON 3, anything else 2. So 2
        // is the lowest score outside JUNK.
        int stars = switch (s.getOrDefault(DataComponents.RARITY, Rarity.COMMON)) {
            case EPIC -> 5;
            case RARE -> 4;
            case UNCOMMON -> 3;
            default -> 2;
        };
        // Example: an enchanted RARE item goes 4 → 5; an enchanted EPIC item goes to 6 and is cut
        // back to 5 by the final `min`.
        if (s.isEnchanted()) stars++;
        // Food whose registry path contains "cooked" is raised to at least 3. For example, common
        // cooked beef goes 2 → 3, while an enchanted food already at 3 is left alone.
        if (s.has(DataComponents.FOOD) && stars < 3
                && BuiltInRegistries.ITEM.getKey(i).getPath().contains("cooked")) {
            stars = 3;
        }
        return Math.min(5, stars);
    }

    // ── Domains: what each god cares about ──

    private static boolean loves(God g, ItemStack s) {
        // Matches use exact items, item tags, or substrings of the registry path.
        // `id.contains("golden")` lets Hera love every item whose id contains "golden". Ares's
        // `"_axe"` matches `iron_axe` but not `diamond_pickaxe`, which has no underscore before
        // "axe".
        String id = BuiltInRegistries.ITEM.getKey(s.getItem()).getPath();
        // The switch has a case for every god and no default, so adding a god constant means
        // adding a case here to compile.
        return switch (g) {
            case ZEUS -> s.is(Items.GOLDEN_APPLE) || s.is(Items.ENCHANTED_GOLDEN_APPLE)
                    || s.is(Items.LIGHTNING_ROD) || s.is(Items.FEATHER);
            case HERA -> s.is(Items.FEATHER) || s.is(Items.EMERALD) || s.is(Items.GOLD_INGOT)
                    || id.contains("golden");
            case POSEIDON -> s.is(ItemTags.FISHES) || s.is(Items.TRIDENT)
                    || s.is(Items.NAUTILUS_SHELL) || id.contains("prismarine")
                    || s.is(Items.HEART_OF_THE_SEA);
            case DEMETER -> s.is(Items.WHEAT) || s.is(Items.BREAD) || s.is(Items.CARROT)
                    || s.is(Items.POTATO) || s.is(Items.BEETROOT) || s.is(Items.PUMPKIN)
                    || s.is(Items.MELON_SLICE) || s.is(Items.HAY_BLOCK) || s.is(Items.GOLDEN_CARROT);
            case ATHENA -> s.is(Items.BOOK) || s.is(Items.ENCHANTED_BOOK) || s.is(Items.WRITTEN_BOOK)
                    || s.is(Items.WRITABLE_BOOK) || s.is(Items.SHIELD) || s.is(Items.SPYGLASS);
            case APOLLO -> s.has(DataComponents.JUKEBOX_PLAYABLE) || s.is(Items.NOTE_BLOCK)
                    || s.is(Items.JUKEBOX) || s.is(Items.SUNFLOWER) || s.is(Items.GOLD_INGOT);
            case ARTEMIS -> s.is(Items.ARROW) || s.is(Items.BOW) || s.is(Items.CROSSBOW)
                    || s.is(Items.RABBIT_FOOT) || s.is(Items.COOKED_MUTTON);
            case ARES -> id.contains("sword") || id.contains("_axe") || s.is(Items.TNT)
                    || id.contains("chestplate") || s.is(Items.MACE);
            case APHRODITE -> s.is(ItemTags.FLOWERS) || s.is(Items.CAKE) || s.is(Items.PINK_DYE)
                    || s.is(Items.AMETHYST_SHARD) || s.is(Items.PEARLESCENT_FROGLIGHT);
            case HEPHAESTUS -> s.is(Items.IRON_INGOT) || s.is(Items.GOLD_INGOT)
                    || s.is(Items.COPPER_INGOT) || s.is(Items.NETHERITE_INGOT)
                    || s.is(Items.ANVIL) || s.is(Items.COAL) || s.is(Items.LAVA_BUCKET)
                    || s.is(Items.BLAZE_ROD);
            case HERMES -> s.is(Items.PAPER) || s.is(Items.FEATHER) || s.is(Items.ENDER_PEARL)
                    || s.is(Items.COMPASS) || s.is(Items.MAP) || s.is(Items.LEATHER_BOOTS)
                    || s.is(Items.SUGAR);
            case DIONYSUS -> s.is(Items.SWEET_BERRIES) || s.is(Items.GLOW_BERRIES)
                    || s.is(Items.HONEY_BOTTLE) || s.is(Items.POTION) || s.is(Items.MELON_SLICE)
                    || s.is(Items.CAKE);
            case HESTIA -> s.is(Items.BREAD) || s.is(Items.MUSHROOM_STEW)
                    || s.is(Items.RABBIT_STEW) || s.is(Items.BEETROOT_SOUP)
                    || s.is(ItemTags.LOGS) || s.is(Items.CHARCOAL) || s.is(Items.CAMPFIRE);
            case HADES -> s.is(Items.BONE) || s.is(Items.SKELETON_SKULL)
                    || s.is(Items.WITHER_SKELETON_SKULL) || s.is(Items.SOUL_SAND)
                    || s.is(Items.SUSPICIOUS_STEW) || s.is(Items.SOUL_LANTERN);
        };
    }

    private static boolean hates(God g, ItemStack s) {
        // Zeus, Apollo, Ares and Hestia have no dislikes and fall through to false. Leather is
        // disliked by both Hera and Artemis.
        String id = BuiltInRegistries.ITEM.getKey(s.getItem()).getPath();
        return switch (g) {
            case HERA -> s.is(Items.BEEF) || s.is(Items.COOKED_BEEF) || s.is(Items.LEATHER);
            case POSEIDON -> s.is(Items.DRIED_KELP) || s.is(Items.DRIED_KELP_BLOCK);
            case DEMETER -> s.is(Items.DEAD_BUSH) || s.is(Items.POISONOUS_POTATO);
            case ATHENA -> s.is(Items.STRING) || s.is(Items.COBWEB);
            case ARTEMIS -> s.is(Items.LEATHER) || s.is(Items.RABBIT_HIDE);
            case APHRODITE -> s.is(Items.ROTTEN_FLESH) || s.is(Items.SPIDER_EYE);
            case HEPHAESTUS -> id.startsWith("wooden_") || s.is(Items.WATER_BUCKET);
            case HERMES -> s.is(Items.SLIME_BALL) || s.is(Items.HONEY_BLOCK);
            case DIONYSUS -> s.is(Items.WATER_BUCKET) || s.is(Items.MILK_BUCKET);
            case HADES -> s.is(Items.SUNFLOWER) || s.is(Items.TORCH);
            default -> false;
        };
    }

    /**
     * The line depends only on the god, not the item.
     */
    private static String favourite(God g, ItemStack s) {
        return switch (g) {
            case ZEUS -> "Now THIS is an offering fit for a king. Which I am. The king.";
            case HERA -> "Tasteful. Elegant. Clearly bought with me in mind. I approve.";
            case POSEIDON -> "From the sea! You beautiful, thoughtful little god!";
            case DEMETER -> "Fresh from the fields! Now THAT is how you feed a goddess.";
            case ATHENA -> "Reading material! Finally, someone in this pantheon reads.";
            case APOLLO -> "Oh, I will be enjoying this with a song. A song about me.";
            case ARTEMIS -> "Useful. Practical. No frills. I like you.";
            case ARES -> "WEAPONS! Yes! Give me MORE!";
            case APHRODITE -> "Oh, darling. It's gorgeous. Almost as gorgeous as me.";
            case HEPHAESTUS -> "Good material. I can work with this. ...Thanks.";
            case HERMES -> "Ooh, I can deliver this to myself! Express!";
            case DIONYSUS -> "*hic* Now we're talking! This is going straight into a goblet.";
            case HESTIA -> "Oh, you didn't have to! It's lovely, dear. Truly.";
            case HADES -> "Oh. Something for the Underworld. That's... actually really thoughtful.";
        };
    }

    private static String hated(God g, ItemStack s) {
        return switch (g) {
            case HERA -> "Beef. From a COW. Do you have any idea how many of those used to be people?";
            case POSEIDON -> "You DRIED my kelp. You monster.";
            case DEMETER -> "You brought a nature goddess a DEAD plant. Bold.";
            case ATHENA -> "Spider silk. SPIDER silk. Do you know what happened to the last weaver who crossed me?";
            case ARTEMIS -> "Leather. From an animal. I will remember this.";
            case APHRODITE -> "Ew. Ew, ew, EW. Take it back.";
            case HEPHAESTUS -> "I am insulted on a professional level.";
            case HERMES -> "It's sticky. Why is it sticky? My sandals!";
            case DIONYSUS -> "WATER?! Get it away from me! Plain, unfermented WATER!";
            case HADES -> "Great. Now it's cheerful down here. Thanks a lot.";
            default -> "Hm. No.";
        };
    }

    /** Signature lines for specific items; null when the item has none. */
    private static String special(ItemStack s) {
        // Checks run in order and the first match wins. The wheat-seed line needs exactly one
        // seed; a larger stack gets a generic line instead.
        if (s.is(Items.DIRT)) return "It's dirt. You burned dirt. For a god. Bold move.";
        if (s.is(Items.ROTTEN_FLESH)) return "Is this... someone's arm? Please tell me it isn't someone's arm.";
        if (s.is(Items.POISONOUS_POTATO)) return "Are you trying to assassinate me? Because this is how you assassinate me.";
        if (s.is(Items.WHEAT_SEEDS) && s.getCount() == 1) return "One seed. A single seed. The ambition of it.";
        if (s.is(Items.STICK)) return "A stick. We'll treasure it forever. (We won't.)";
        if (s.is(ModItems.AMBROSIA.get())) return "AMBROSIA! Oh, now you're just showing off. Chew it thoroughly, though.";
        if (s.is(Items.CAKE)) return "Cake is never wrong. Five out of five cakes.";
        if (s.is(Items.EGG)) return "An egg. Hm. We'll see what hatches.";
        return null;
    }

    private static String generic(int stars, ItemStack s, RandomSource r) {
        String[][] lines = {
                {"The gods are... unimpressed.", "Did you find this on the floor?", "I've had better offerings from a chicken."},
                {"Serviceable. Forgettable, but serviceable.", "It's fine. It's an offering. Next.", "Two stars. One for effort, one for showing up."},
                {"Solid. Respectable. We'll keep it.", "A perfectly nice offering. Well done.", "Not bad at all, new god. Not bad at all."},
                {"Ooh. Now THAT'S an offering.", "Very generous! The council is pleased.", "We'll be talking about this one for a century."},
                {"MAGNIFICENT. Truly divine. Olympus weeps.", "A masterpiece. Frame it. No, wait, burn it. You did. Perfect.",
                        "Five stars. We're putting this on the wall."}
        };
        // Row index is stars minus one, clamped to 0..4. Example: 3 stars selects the third row,
        // and one of its three lines is drawn at random.
        String[] pool = lines[Math.max(0, Math.min(4, stars - 1))];
        return pool[r.nextInt(pool.length)];
    }

    // ── Rewards: divinity economy ──

    private static void reward(ServerPlayer p, GodData d, int stars, Vec3 at) {
        // Divinity gained per rating is 0, 5, 10, 20 or 35, from 1 to 5 stars.
        ServerLevel level = p.serverLevel();
        float divinity = switch (stars) {
            case 2 -> 5f;
            case 3 -> 10f;
            case 4 -> 20f;
            case 5 -> 35f;
            default -> 0f;
        };
        // The total is capped at 100. Example: 90 divinity plus a 5-star gain of 35 ends at 100.
        d.divinity = Math.min(100f, d.divinity + divinity);
        // The flag is set on every review, even a 1-star one that adds nothing.
        d.dirty = true;

        // Regeneration lasts 160 ticks at amplifier 0 for 3 stars, and 200 ticks at amplifier 1
        // for 4 or 5 stars.
        if (stars >= 3) {
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION,
                    stars >= 4 ? 200 : 160, stars >= 4 ? 1 : 0));
        }
        // 4 and 5 stars also give Absorption for 1200 ticks.
        if (stars >= 4) {
            p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 1200, 0));
        }
        // Only 5 stars gives Strength and Resistance for 1800 ticks, along with the title card,
        // totem particles, a sound and the `five_stars` award.
        if (stars >= 5) {
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1800, 0));
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 1800, 0));
            Fx.titleCard(p, "Divine Favour", "The council is VERY pleased with you.",
                    d.god.color, 60);
            Fx.burst(level, ParticleTypes.TOTEM_OF_UNDYING, at, 80, 0.5, 0.5);
            p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.8f, 1.2f);
            Awards.grant(p, "five_stars");
        } else if (stars <= 1) {
            p.displayClientMessage(Component.literal(
                    "(Your divinity does not grow. The gods are unimpressed.)")
                    .withColor(0xAAAAAA), true);
        } else {
            // Ratings of 2 to 4 get a dust burst in the player's god colour.
            Fx.burst(level, Fx.dust(d.god.color, 1.4f), at, 30, 0.4, 0.1);
        }
    }

}
