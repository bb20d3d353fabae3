// Stand-in for Minecraft's vanilla damage type tags (net.minecraft.tags.DamageTypeTags).
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tags; membership is decided by the damage type's id. */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    private static final Registry<DamageType> REG = Registry.getOrCreate(Registries.DAMAGE_TYPE);

    /**
     * Membership is a fixed set of vanilla damage type ids here, unlike the game, where data pack
     * tag files fill these tags.
     */
    public static final TagKey<DamageType> IS_FIRE = BlockTags.byPath(REG, "is_fire",
            Set.of("in_fire", "campfire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball")::contains);
    public static final TagKey<DamageType> IS_FALL = BlockTags.byPath(REG, "is_fall",
            Set.of("fall", "stalagmite", "ender_pearl")::contains);
    public static final TagKey<DamageType> IS_EXPLOSION = BlockTags.byPath(REG, "is_explosion",
            Set.of("explosion", "player_explosion", "fireworks", "bad_respawn_point", "wither_skull")::contains);
    public static final TagKey<DamageType> IS_LIGHTNING = BlockTags.byPath(REG, "is_lightning",
            Set.of("lightning_bolt")::contains);
}
