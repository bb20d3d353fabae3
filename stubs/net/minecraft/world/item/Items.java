// Stand-in for Minecraft's vanilla item list (net.minecraft.world.item.Items).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * The vanilla items the mod uses (plus the ores, raw metals and raw meats the smelting table
 * needs), each registered in {@code BuiltInRegistries.ITEM} as minecraft:&lt;name&gt; when this
 * class loads. Block items name their block by id; food values are the game's.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", new BlockItem((String) null, new Item.Properties().fireResistant()));
    public static final Item ANVIL = register("anvil", new BlockItem((String) null, new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(food(4, 0.3F).build())));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BAKED_POTATO = register("baked_potato", new Item(new Item.Properties().food(food(5, 0.6F).build())));
    public static final Item BEACON = register("beacon", new BlockItem((String) null, new Item.Properties().rarity(Rarity.RARE)));
    public static final Item BEEF = register("beef", new Item(new Item.Properties().food(food(3, 0.3F).build())));
    public static final Item BEETROOT = register("beetroot", new Item(new Item.Properties().food(food(1, 0.6F).build())));
    public static final Item BEETROOT_SOUP = register("beetroot_soup", new Item(new Item.Properties().food(food(6, 0.6F).build()).stacksTo(1)));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    /**
     * A plain Item with durability, not Minecraft's BowItem; in the same way the crossbow, shield,
     * trident, mace, elytra, armour pieces, eggs, snowballs and ender pearls here are plain Items
     * rather than their own item classes.
     */
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(food(5, 0.6F).build())));
    public static final Item CAKE = register("cake", new BlockItem((String) null, new Item.Properties().stacksTo(1)));
    public static final Item CAMPFIRE = register("campfire", new BlockItem((String) null, new Item.Properties()));
    public static final Item CANDLE = register("candle", new BlockItem((String) null, new Item.Properties()));
    public static final Item CARROT = register("carrot", new BlockItem("carrots", new Item.Properties().food(food(3, 0.6F).build())));
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new BlockItem((String) null, new Item.Properties()));
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", new Item(new Item.Properties().durability(240).rarity(Rarity.UNCOMMON)));
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem((String) null, new Item.Properties()));
    /**
     * Only nutrition and saturation are set; Minecraft's raw chicken also carries a 30% chance of
     * Hunger, which this stub leaves out.
     */
    public static final Item CHICKEN = register("chicken", new Item(new Item.Properties().food(food(2, 0.3F).build())));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item COAL_ORE = register("coal_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item COARSE_DIRT = register("coarse_dirt", new BlockItem((String) null, new Item.Properties()));
    public static final Item COBBLED_DEEPSLATE = register("cobbled_deepslate", new BlockItem((String) null, new Item.Properties()));
    public static final Item COBBLESTONE = register("cobblestone", new BlockItem((String) null, new Item.Properties()));
    public static final Item COBWEB = register("cobweb", new BlockItem((String) null, new Item.Properties()));
    public static final Item COD = register("cod", new Item(new Item.Properties().food(food(2, 0.1F).build())));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(food(8, 0.8F).build())));
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item(new Item.Properties().food(food(6, 0.6F).build())));
    public static final Item COOKED_COD = register("cooked_cod", new Item(new Item.Properties().food(food(5, 0.6F).build())));
    public static final Item COOKED_MUTTON = register("cooked_mutton", new Item(new Item.Properties().food(food(6, 0.8F).build())));
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item(new Item.Properties().food(food(8, 0.8F).build())));
    public static final Item COOKED_RABBIT = register("cooked_rabbit", new Item(new Item.Properties().food(food(5, 0.6F).build())));
    public static final Item COOKED_SALMON = register("cooked_salmon", new Item(new Item.Properties().food(food(6, 0.8F).build())));
    public static final Item COOKIE = register("cookie", new Item(new Item.Properties().food(food(2, 0.1F).build())));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_ORE = register("copper_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().durability(465)));
    public static final Item DANDELION = register("dandelion", new BlockItem((String) null, new Item.Properties()));
    public static final Item DEAD_BUSH = register("dead_bush", new BlockItem((String) null, new Item.Properties()));
    public static final Item DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item DIAMOND_BLOCK = register("diamond_block", new BlockItem((String) null, new Item.Properties()));
    public static final Item DIAMOND_ORE = register("diamond_ore", new BlockItem((String) null, new Item.Properties()));
    /**
     * Built as a DiggerItem, where Minecraft uses PickaxeItem (and ShovelItem for the wooden
     * shovel).
     */
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new DiggerItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem((String) null, new Item.Properties()));
    public static final Item DRAGON_EGG = register("dragon_egg", new BlockItem((String) null, new Item.Properties().rarity(Rarity.EPIC)));
    public static final Item DRIED_KELP = register("dried_kelp", new Item(new Item.Properties().food(food(1, 0.3F).fast().build())));
    public static final Item DRIED_KELP_BLOCK = register("dried_kelp_block", new BlockItem((String) null, new Item.Properties()));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().durability(432).rarity(Rarity.EPIC)));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item EMERALD_BLOCK = register("emerald_block", new BlockItem((String) null, new Item.Properties()));
    /**
     * A plain Item, not Minecraft's EnchantedBookItem, and without the forced enchantment glint
     * that Minecraft gives this book, the experience bottle and the enchanted golden apple.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    /**
     * Both golden apples here give only food; in Minecraft they also grant effects such as
     * Regeneration and Absorption on eating.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties().food(food(4, 1.2F).alwaysEdible().build()).rarity(Rarity.EPIC)));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    /**
     * Minecraft registers this as an ExperienceBottleItem; here it is a plain Item with only a
     * rarity.
     */
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item FLINT = register("flint", new Item(new Item.Properties()));
    public static final Item GHAST_TEAR = register("ghast_tear", new Item(new Item.Properties()));
    public static final Item GLASS = register("glass", new BlockItem((String) null, new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GLOW_BERRIES = register("glow_berries", new BlockItem("cave_vines", new Item.Properties().food(food(2, 0.1F).build())));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().food(food(4, 1.2F).alwaysEdible().build()).rarity(Rarity.RARE)));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties().food(food(6, 1.2F).build())));
    public static final Item GOLDEN_HELMET = register("golden_helmet", new Item(new Item.Properties().durability(77)));
    public static final Item GOLDEN_SWORD = register("golden_sword", new SwordItem(Tiers.GOLD, new Item.Properties()));
    public static final Item GOLD_BLOCK = register("gold_block", new BlockItem((String) null, new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item GOLD_ORE = register("gold_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item GRASS_BLOCK = register("grass_block", new BlockItem((String) null, new Item.Properties()));
    public static final Item GRAVEL = register("gravel", new BlockItem((String) null, new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item HAY_BLOCK = register("hay_block", new BlockItem((String) null, new Item.Properties()));
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item HONEYCOMB = register("honeycomb", new Item(new Item.Properties()));
    public static final Item HONEY_BLOCK = register("honey_block", new BlockItem((String) null, new Item.Properties()));
    /**
     * Minecraft makes this a HoneyBottleItem with a glass-bottle crafting remainder; here it is a
     * plain food Item with neither.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().food(food(6, 0.1F).build()).stacksTo(16)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().durability(240)));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().durability(165)));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new BlockItem((String) null, new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(Tiers.IRON, new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item JUKEBOX = register("jukebox", new BlockItem((String) null, new Item.Properties()));
    public static final Item KELP = register("kelp", new BlockItem((String) null, new Item.Properties()));
    public static final Item LANTERN = register("lantern", new BlockItem((String) null, new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    /**
     * No crafting remainder is set, whereas Minecraft's lava, water and milk buckets leave an
     * empty bucket behind when used in crafting; they are also plain Items here, not bucket item
     * classes.
     */
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item LEATHER_BOOTS = register("leather_boots", new Item(new Item.Properties().durability(65)));
    public static final Item LEATHER_HELMET = register("leather_helmet", new Item(new Item.Properties().durability(55)));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new BlockItem((String) null, new Item.Properties()));
    public static final Item MACE = register("mace", new Item(new Item.Properties().durability(500).rarity(Rarity.EPIC)));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item MELON_SLICE = register("melon_slice", new Item(new Item.Properties().food(food(2, 0.3F).build())));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item(new Item.Properties().food(food(6, 0.6F).build()).stacksTo(1)));
    /**
     * The song is a bare ResourceLocation; in Minecraft JukeboxPlayable refers to a registered
     * JukeboxSong instead.
     */
    public static final Item MUSIC_DISC_CAT = register("music_disc_cat", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(ResourceLocation.withDefaultNamespace("cat"), true))));
    public static final Item MUSIC_DISC_RELIC = register("music_disc_relic", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON).component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(ResourceLocation.withDefaultNamespace("relic"), true))));
    public static final Item MUTTON = register("mutton", new Item(new Item.Properties().food(food(2, 0.3F).build())));
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Item.Properties().fireResistant()));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new SwordItem(Tiers.NETHERITE, new Item.Properties().fireResistant()));
    public static final Item NETHERRACK = register("netherrack", new BlockItem((String) null, new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item NOTE_BLOCK = register("note_block", new BlockItem((String) null, new Item.Properties()));
    public static final Item OBSIDIAN = register("obsidian", new BlockItem((String) null, new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", new BlockItem((String) null, new Item.Properties()));
    public static final Item PEONY = register("peony", new BlockItem((String) null, new Item.Properties()));
    public static final Item PINK_DYE = register("pink_dye", new Item(new Item.Properties()));
    public static final Item PINK_TULIP = register("pink_tulip", new BlockItem((String) null, new Item.Properties()));
    /**
     * Minecraft's poisonous potato also has a 60% chance of Poison, which this stub does not
     * carry.
     */
    public static final Item POISONOUS_POTATO = register("poisonous_potato", new Item(new Item.Properties().food(food(2, 0.3F).build())));
    public static final Item POPPY = register("poppy", new BlockItem((String) null, new Item.Properties()));
    public static final Item PORKCHOP = register("porkchop", new Item(new Item.Properties().food(food(3, 0.3F).build())));
    public static final Item POTATO = register("potato", new BlockItem("potatoes", new Item.Properties().food(food(1, 0.3F).build())));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item PRISMARINE_SHARD = register("prismarine_shard", new Item(new Item.Properties()));
    public static final Item PUMPKIN = register("pumpkin", new BlockItem((String) null, new Item.Properties()));
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", new Item(new Item.Properties().food(food(8, 0.3F).build())));
    public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
    public static final Item RABBIT = register("rabbit", new Item(new Item.Properties().food(food(3, 0.3F).build())));
    public static final Item RABBIT_FOOT = register("rabbit_foot", new Item(new Item.Properties()));
    public static final Item RABBIT_HIDE = register("rabbit_hide", new Item(new Item.Properties()));
    public static final Item RABBIT_STEW = register("rabbit_stew", new Item(new Item.Properties().food(food(10, 0.6F).build()).stacksTo(1)));
    public static final Item RAW_COPPER = register("raw_copper", new Item(new Item.Properties()));
    public static final Item RAW_GOLD = register("raw_gold", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new BlockItem("redstone_wire", new Item.Properties()));
    public static final Item ROSE_BUSH = register("rose_bush", new BlockItem((String) null, new Item.Properties()));
    /**
     * Minecraft adds an 80% chance of Hunger to rotten flesh; only the food values are set here.
     */
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties().food(food(4, 0.1F).build())));
    public static final Item SALMON = register("salmon", new Item(new Item.Properties().food(food(2, 0.1F).build())));
    public static final Item SAND = register("sand", new BlockItem((String) null, new Item.Properties()));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item SHULKER_SHELL = register("shulker_shell", new Item(new Item.Properties()));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new BlockItem((String) null, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item SLIME_BALL = register("slime_ball", new Item(new Item.Properties()));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SOUL_LANTERN = register("soul_lantern", new BlockItem((String) null, new Item.Properties()));
    public static final Item SOUL_SAND = register("soul_sand", new BlockItem((String) null, new Item.Properties()));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties()));
    /**
     * Minecraft's spider eye always poisons when eaten; this stub gives only nutrition and
     * saturation.
     */
    public static final Item SPIDER_EYE = register("spider_eye", new Item(new Item.Properties().food(food(2, 0.8F).build())));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem((String) null, new Item.Properties()));
    public static final Item STRING = register("string", new BlockItem("tripwire", new Item.Properties()));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item SUNFLOWER = register("sunflower", new BlockItem((String) null, new Item.Properties()));
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item(new Item.Properties().food(food(6, 0.6F).alwaysEdible().build()).stacksTo(1)));
    public static final Item SWEET_BERRIES = register("sweet_berries", new BlockItem("sweet_berry_bush", new Item.Properties().food(food(2, 0.1F).build())));
    public static final Item TNT = register("tnt", new BlockItem((String) null, new Item.Properties()));
    public static final Item TORCH = register("torch", new BlockItem((String) null, new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().durability(250).rarity(Rarity.EPIC)));
    public static final Item TURTLE_HELMET = register("turtle_helmet", new Item(new Item.Properties().durability(275)));
    public static final Item TURTLE_SCUTE = register("turtle_scute", new Item(new Item.Properties()));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem("wheat", new Item.Properties()));
    public static final Item WHITE_WOOL = register("white_wool", new BlockItem((String) null, new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new BlockItem((String) null, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new DiggerItem(Tiers.WOOD, new Item.Properties()));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WRITTEN_BOOK = register("written_book", new WrittenBookItem(new Item.Properties().stacksTo(16)));

    /** Loads the class, registering every item. */
    public static void bootstrap() {}

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    /** nutrition and saturation modifier, as in the game's food table. */
    private static FoodProperties.Builder food(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier);
    }
}
