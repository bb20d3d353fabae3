// Stand-in for Minecraft's vanilla structure tags (net.minecraft.tags.StructureTags).
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Structure tags; membership is decided by the structure's id. */
public final class StructureTags {
    private StructureTags() {}

    private static final Registry<Structure> REG = Registry.getOrCreate(Registries.STRUCTURE);

    /**
     * Each structure tag matches fixed vanilla ids here; the game instead reads them from data
     * pack tag files, which can add other structures.
     */
    public static final TagKey<Structure> VILLAGE = BlockTags.byPath(REG, "village", p -> p.startsWith("village_"));
    public static final TagKey<Structure> EYE_OF_ENDER_LOCATED = BlockTags.byPath(REG, "eye_of_ender_located", "stronghold"::equals);
    public static final TagKey<Structure> ON_TREASURE_MAPS = BlockTags.byPath(REG, "on_treasure_maps", "buried_treasure"::equals);
    public static final TagKey<Structure> ON_TRIAL_CHAMBERS_MAPS = BlockTags.byPath(REG, "on_trial_chambers_maps", "trial_chambers"::equals);
    public static final TagKey<Structure> ON_WOODLAND_EXPLORER_MAPS = BlockTags.byPath(REG, "on_woodland_explorer_maps", "mansion"::equals);
    public static final TagKey<Structure> ON_OCEAN_EXPLORER_MAPS = BlockTags.byPath(REG, "on_ocean_explorer_maps",
            Set.of("monument")::contains);
}
