// Stand-in for Minecraft's vanilla item tags (net.minecraft.tags.ItemTags).
package net.minecraft.tags;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** Item tags; membership is decided by the item's id, as the vanilla tag files would list them. */
public final class ItemTags {
    private ItemTags() {}

    /**
     * Both the block and the item flower tags read this one set of ids here, whereas in the game
     * each tag is filled from its own data pack tag file.
     */
    private static final Set<String> FLOWER_IDS = Set.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet",
            "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley",
            "wither_rose", "torchflower", "sunflower", "lilac", "peony", "rose_bush", "pitcher_plant", "flowering_azalea",
            "flowering_azalea_leaves", "mangrove_propagule", "cherry_leaves", "pink_petals", "chorus_flower", "spore_blossom");

    public static final TagKey<Item> LOGS = create("logs", p -> p.endsWith("_log") || p.endsWith("_wood")
            || p.endsWith("_stem") || p.endsWith("_hyphae"));
    public static final TagKey<Item> CANDLES = create("candles", p -> p.equals("candle") || p.endsWith("_candle"));
    public static final TagKey<Item> FISHES = create("fishes", Set.of("cod", "cooked_cod", "salmon", "cooked_salmon",
            "pufferfish", "tropical_fish")::contains);
    public static final TagKey<Item> FLOWERS = create("flowers", ItemTags::isFlower);
    public static final TagKey<Item> WOOL = create("wool", p -> p.endsWith("_wool"));

    static boolean isFlower(String path) { return FLOWER_IDS.contains(path); }

    private static TagKey<Item> create(String name, Predicate<String> vanillaPath) {
        return BlockTags.byPath(BuiltInRegistries.ITEM, name, vanillaPath);
    }
}
