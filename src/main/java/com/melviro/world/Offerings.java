/*
 * Rolls random offering loot for a god, one stack per roll. Each roll is ambrosia, one rare item,
 * or one to four of a common item. Per-god item pools come from two exhaustive switches over God,
 * which are rebuilt on every roll.
 */
package com.melviro.world;

import com.melviro.god.God;
import com.melviro.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Random offering loot per god: ambrosia, a rare item, or a small stack of
 * a common item.
 */
public final class Offerings {
    private Offerings() {}

    /**
     * Returns exactly count stacks in roll order; a count of zero or less yields an empty list.
     * The random source is advanced a varying number of times per roll, depending on which branch
     * is taken.
     */
    public static List<ItemStack> roll(God god, int count, RandomSource r) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // One roll in ten is ambrosia.
            if (r.nextInt(10) == 0) {
                out.add(new ItemStack(ModItems.AMBROSIA.get()));
                continue;
            }
            Item[] common = common(god);
            Item[] rare = rare(god);
            // Of the remaining nine tenths, one in eight becomes rare, giving 9/80 rare and 63/80
            // common per roll. The length check keeps an empty rare pool from reaching nextInt(0),
            // which throws; every rare pool listed below is non-empty.
            if (r.nextInt(8) == 0 && rare.length > 0) {
                out.add(new ItemStack(rare[r.nextInt(rare.length)]));
            } else {
                Item pick = common[r.nextInt(common.length)];
                // Stackable items with a default max stack above 16, such as a 64-stack ingot,
                // give 1 + nextInt(4), so 1 to 4. Items with a smaller limit, such as cake, give 1
                // + nextInt(1), which is always 1.
                out.add(new ItemStack(pick, 1 + r.nextInt(pick.getDefaultMaxStackSize() > 16 ? 4 : 1)));
            }
        }
        return out;
    }

    private static Item[] common(God god) {
        // The switch has no default, so adding a God constant without an entry here fails to
        // compile. Each common pool must stay non-empty, because roll indexes into it with
        // nextInt(length).
        return switch (god) {
            case ZEUS -> new Item[] { Items.GOLD_INGOT, Items.FEATHER, Items.GOLD_NUGGET, Items.COOKED_BEEF };
            case HERA -> new Item[] { Items.GOLDEN_CARROT, Items.SWEET_BERRIES, Items.CAKE, Items.GOLD_NUGGET };
            case POSEIDON -> new Item[] { Items.COOKED_COD, Items.COOKED_SALMON, Items.PRISMARINE_SHARD, Items.KELP };
            case DEMETER -> new Item[] { Items.BREAD, Items.WHEAT, Items.PUMPKIN_PIE, Items.BONE_MEAL, Items.HAY_BLOCK };
            case ATHENA -> new Item[] { Items.BOOK, Items.EXPERIENCE_BOTTLE, Items.PAPER, Items.LAPIS_LAZULI };
            case APOLLO -> new Item[] { Items.HONEY_BOTTLE, Items.GLOWSTONE_DUST, Items.GOLDEN_CARROT, Items.NOTE_BLOCK };
            case ARTEMIS -> new Item[] { Items.COOKED_MUTTON, Items.ARROW, Items.RABBIT_HIDE, Items.COOKED_RABBIT };
            case ARES -> new Item[] { Items.IRON_INGOT, Items.ARROW, Items.GUNPOWDER, Items.COOKED_PORKCHOP };
            case APHRODITE -> new Item[] { Items.POPPY, Items.PINK_TULIP, Items.CAKE, Items.SWEET_BERRIES, Items.PEONY };
            case HEPHAESTUS -> new Item[] { Items.IRON_INGOT, Items.COAL, Items.COPPER_INGOT, Items.OBSIDIAN };
            case HERMES -> new Item[] { Items.EMERALD, Items.FEATHER, Items.LEATHER, Items.PAPER };
            case DIONYSUS -> new Item[] { Items.SWEET_BERRIES, Items.GLOW_BERRIES, Items.HONEY_BOTTLE, Items.MELON_SLICE };
            case HESTIA -> new Item[] { Items.BREAD, Items.BAKED_POTATO, Items.COAL, Items.CANDLE, Items.COOKED_CHICKEN };
            case HADES -> new Item[] { Items.BONE, Items.IRON_NUGGET, Items.GOLD_NUGGET, Items.COAL, Items.SOUL_SAND };
        };
    }

    private static Item[] rare(God god) {
        // Same exhaustiveness rule as common. Each entry here is picked uniformly, so duplicates
        // across gods do not change the odds for any one god.
        return switch (god) {
            case ZEUS -> new Item[] { Items.GOLDEN_APPLE, Items.LIGHTNING_ROD, Items.DIAMOND };
            case HERA -> new Item[] { Items.GOLDEN_APPLE, Items.DIAMOND };
            case POSEIDON -> new Item[] { Items.NAUTILUS_SHELL, Items.HEART_OF_THE_SEA, Items.TRIDENT };
            case DEMETER -> new Item[] { Items.GOLDEN_APPLE, Items.ENCHANTED_GOLDEN_APPLE };
            case ATHENA -> new Item[] { Items.ENCHANTED_BOOK, Items.DIAMOND };
            case APOLLO -> new Item[] { Items.MUSIC_DISC_CAT, Items.GOLDEN_APPLE, Items.JUKEBOX };
            case ARTEMIS -> new Item[] { Items.BOW, Items.SPECTRAL_ARROW };
            case ARES -> new Item[] { Items.DIAMOND_SWORD, Items.IRON_CHESTPLATE };
            case APHRODITE -> new Item[] { Items.DIAMOND, Items.GOLDEN_APPLE };
            case HEPHAESTUS -> new Item[] { Items.DIAMOND, Items.ANVIL, Items.NETHERITE_SCRAP };
            case HERMES -> new Item[] { Items.EMERALD_BLOCK, Items.ENDER_PEARL };
            case DIONYSUS -> new Item[] { Items.GOLDEN_APPLE, Items.JUKEBOX };
            case HESTIA -> new Item[] { Items.GOLDEN_APPLE, Items.CAMPFIRE };
            case HADES -> new Item[] { Items.DIAMOND, Items.EMERALD, Items.WITHER_SKELETON_SKULL };
        };
    }
}
