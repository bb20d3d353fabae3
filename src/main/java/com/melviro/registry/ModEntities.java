/*
 * Registers five entity types in the melviro namespace and, through a listener on the same bus,
 * supplies default attributes for the god, worshipper and character types. Those three share one
 * hitbox and tracking range; the projectile is small and updated every tick, and the seat is
 * nearly size-less and blocked from summoning. register must be called with the mod bus before
 * registry events, since both the register and the attribute listener are attached to it.
 */
package com.melviro.registry;

import com.melviro.entity.CharacterEntity;
import com.melviro.entity.DivineProjectile;
import com.melviro.entity.GodEntity;
import com.melviro.entity.SeatEntity;
import com.melviro.entity.WorshipperEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types of the mod, plus the attribute registration for the living ones.
 */
public final class ModEntities {
    private ModEntities() {}

    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "melviro");

    /**
     * Hitbox is 0.6 wide and 1.95 tall; clientTrackingRange is in chunks, so clients within 10
     * chunks are sent this entity.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GodEntity>> GOD =
            ENTITIES.register("god", () -> EntityType.Builder.of(GodEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("god"));

    public static final DeferredHolder<EntityType<?>, EntityType<WorshipperEntity>> WORSHIPPER =
            ENTITIES.register("worshipper", () -> EntityType.Builder.of(WorshipperEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("worshipper"));

    /**
     * updateInterval(1) sends position and motion updates to clients every tick instead of at the
     * builder's default spacing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DivineProjectile>> DIVINE_PROJECTILE =
            ENTITIES.register("divine_projectile", () -> EntityType.Builder.of(DivineProjectile::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("divine_projectile"));

    /** Named non-god characters. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.melviro.entity.CharacterEntity>> CHARACTER =
            ENTITIES.register("character", () -> EntityType.Builder.of(com.melviro.entity.CharacterEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("character"));

    /** Tiny seat entity; cannot be summoned by command. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.melviro.entity.SeatEntity>> SEAT =
            ENTITIES.register("seat", () -> EntityType.Builder.of(com.melviro.entity.SeatEntity::new, MobCategory.MISC)
                    .sized(0.01F, 0.01F)
                    .noSummon()
                    .clientTrackingRange(10)
                    .build("seat"));

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        bus.addListener(ModEntities::attributes);
    }

    /**
     * Each put pairs an entity type with the attribute set built from its class's
     * createAttributes; the projectile and seat types get no attributes here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GOD.get(), GodEntity.createAttributes().build());
        event.put(WORSHIPPER.get(), WorshipperEntity.createAttributes().build());
        event.put(CHARACTER.get(), com.melviro.entity.CharacterEntity.createAttributes().build());
    }
}
