// Stand-in for Minecraft's vanilla entity type tags (net.minecraft.tags.EntityTypeTags).
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/** Entity type tags; membership is decided by the type's id. */
public final class EntityTypeTags {
    private EntityTypeTags() {}

    public static final TagKey<EntityType<?>> UNDEAD = BlockTags.byPath(BuiltInRegistries.ENTITY_TYPE, "undead",
            Set.of("zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "zoglin", "skeleton", "stray",
                    "wither_skeleton", "bogged", "skeleton_horse", "zombie_horse", "phantom", "wither")::contains);
}
