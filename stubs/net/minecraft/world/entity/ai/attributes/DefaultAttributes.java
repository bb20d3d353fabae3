// Stand-in for Minecraft's attribute defaults per entity type (net.minecraft.world.entity.ai.attributes.DefaultAttributes).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Attribute suppliers of the living entity types. The loader fills it from the mod's
 * {@code EntityAttributeCreationEvent} with {@link #put}; a type nobody registered gets the
 * game's plain mob attributes (players: the player attributes).
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {}

    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static synchronized AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        s = type == EntityType.PLAYER ? Player.createAttributes().build()
                : Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.MOVEMENT_SPEED, 0.25).build();
        SUPPLIERS.put(type, s);
        return s;
    }
}
