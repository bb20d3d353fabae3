// Stand-in for Minecraft's vanilla block tags (net.minecraft.tags.BlockTags).
package net.minecraft.tags;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags; membership is decided by the block's id, as the vanilla tag files would list them. */
public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> LOGS = create("logs", p -> p.endsWith("_log") || p.endsWith("_wood")
            || p.endsWith("_stem") || p.endsWith("_hyphae"));
    public static final TagKey<Block> LEAVES = create("leaves", p -> p.endsWith("_leaves"));
    public static final TagKey<Block> SAPLINGS = create("saplings", p -> p.endsWith("_sapling")
            || p.equals("mangrove_propagule") || p.equals("azalea") || p.equals("flowering_azalea"));
    public static final TagKey<Block> DIRT = create("dirt", Set.of("dirt", "grass_block", "podzol", "coarse_dirt",
            "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots")::contains);
    public static final TagKey<Block> FIRE = create("fire", p -> p.equals("fire") || p.equals("soul_fire"));
    public static final TagKey<Block> WOOL_CARPETS = create("wool_carpets", p -> p.endsWith("_carpet") && !p.equals("moss_carpet"));
    public static final TagKey<Block> WOOL = create("wool", p -> p.endsWith("_wool"));
    public static final TagKey<Block> FLOWERS = create("flowers", ItemTags::isFlower);

    /**
     * Tag membership here is a fixed rule on the id's path, and only ids in the default namespace
     * can match. The rule is set on the registry once, when the tag is created. In the game, tags
     * are filled from data pack tag files instead, so packs and mods can add entries from any
     * namespace.
     */
    static <T> TagKey<T> byPath(Registry<T> registry, String name, Predicate<String> vanillaPath) {
        TagKey<T> tag = TagKey.create(registry.key(), ResourceLocation.withDefaultNamespace(name));
        registry.setTagRule(tag, ref -> ref.key().location().getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                && vanillaPath.test(ref.key().location().getPath()));
        return tag;
    }

    private static TagKey<Block> create(String name, Predicate<String> vanillaPath) {
        return byPath(BuiltInRegistries.BLOCK, name, vanillaPath);
    }
}
