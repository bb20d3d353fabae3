// Stand-in for NeoForge's common ("c:") tags (net.neoforged.neoforge.common.Tags).
package net.neoforged.neoforge.common;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * The common tags the mod checks. Their members are set on the registries when this class loads:
 * listed vanilla ids, and for ores every id ending in "_ore".
 */
public final class Tags {
    private Tags() {}

    public static final class Blocks {
        private Blocks() {}

        public static final TagKey<Block> ORES = tag("block", "ores", ids -> ids.getPath().endsWith("_ore")
                || ids.getPath().equals("ancient_debris"));
        public static final TagKey<Block> STONES = tag("block", "stones", null,
                "stone", "granite", "diorite", "andesite", "deepslate", "tuff");
    }

    public static final class Items {
        private Items() {}

        public static final TagKey<Item> ORES = tag("item", "ores", ids -> ids.getPath().endsWith("_ore")
                || ids.getPath().equals("ancient_debris"));
        public static final TagKey<Item> RAW_MATERIALS = tag("item", "raw_materials", null,
                "raw_iron", "raw_gold", "raw_copper");
    }

    public static final class EntityTypes {
        private EntityTypes() {}

        public static final TagKey<EntityType<?>> BOSSES = tag("entity_type", "bosses", null, "ender_dragon", "wither");
    }

    public static final class Biomes {
        private Biomes() {}

        public static final TagKey<Biome> IS_DESERT = tag("worldgen/biome", "is_desert", null, "desert");
        public static final TagKey<Biome> IS_BADLANDS = tag("worldgen/biome", "is_badlands", null,
                "badlands", "eroded_badlands", "wooded_badlands");
    }

    /** Makes the tag c:{@code name} in a vanilla registry and fills it with the listed ids and the rule. */
    private static <T> TagKey<T> tag(String registry, String name, Predicate<ResourceLocation> rule, String... vanillaIds) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(registry));
        TagKey<T> tag = TagKey.create(key, ResourceLocation.fromNamespaceAndPath("c", name));
        Registry<T> reg = Registry.getOrCreate(key);
        for (String id : vanillaIds) reg.addToTag(tag, ResourceLocation.withDefaultNamespace(id));
        if (rule != null) {
            Predicate<Holder.Reference<T>> byId = ref -> rule.test(ref.key().location());
            reg.setTagRule(tag, byId);
        }
        return tag;
    }
}
