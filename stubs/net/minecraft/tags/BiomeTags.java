// Stand-in for Minecraft's vanilla biome tags (net.minecraft.tags.BiomeTags).
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

/** Biome tags; membership is decided by the biome's id. */
public final class BiomeTags {
    private BiomeTags() {}

    private static final Registry<Biome> REG = Registry.getOrCreate(Registries.BIOME);

    /**
     * These tags are fixed sets of vanilla biome ids here, unlike the game, where data pack tag
     * files fill them and can extend them.
     */
    public static final TagKey<Biome> IS_FOREST = BlockTags.byPath(REG, "is_forest", Set.of("forest", "flower_forest",
            "birch_forest", "old_growth_birch_forest", "dark_forest", "grove", "cherry_grove")::contains);
    public static final TagKey<Biome> IS_TAIGA = BlockTags.byPath(REG, "is_taiga", Set.of("taiga", "snowy_taiga",
            "old_growth_pine_taiga", "old_growth_spruce_taiga")::contains);
    public static final TagKey<Biome> IS_JUNGLE = BlockTags.byPath(REG, "is_jungle",
            Set.of("jungle", "sparse_jungle", "bamboo_jungle")::contains);
    public static final TagKey<Biome> IS_SAVANNA = BlockTags.byPath(REG, "is_savanna",
            Set.of("savanna", "savanna_plateau", "windswept_savanna")::contains);
}
