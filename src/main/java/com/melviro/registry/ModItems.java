/*
 * Registers the item side of the mod: one relic per listed god with its own damage and speed
 * values, ambrosia and six plain visual items, all in the melviro namespace. RELICS maps each god
 * to its deferred relic so other code can reach the item through relic(God).
 */
package com.melviro.registry;

import com.melviro.god.God;
import com.melviro.item.AmbrosiaItem;
import com.melviro.item.RelicItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The relics, one per god, the ambrosia and the visual-only items.
 */
public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("melviro");

    /**
     * Relic items keyed by god.
     */
    public static final Map<God, DeferredItem<RelicItem>> RELICS = new EnumMap<>(God.class);

    static {
        // Static fields and this block run in source order, so ITEMS and RELICS must stay declared
        // above it; each god is registered as relic_ plus its id, with the two floats passed
        // straight to RelicItem.
        relic(God.ZEUS,      8.0f, -2.6f);
        relic(God.HERA,      6.0f, -2.4f);
        relic(God.POSEIDON,  8.0f, -2.8f);
        relic(God.DEMETER,   6.0f, -2.0f);
        relic(God.ATHENA,    8.0f, -2.6f);
        relic(God.APOLLO,    5.0f, -2.0f);
        relic(God.ARTEMIS,   5.0f, -2.0f);
        relic(God.ARES,      9.0f, -2.8f);
        relic(God.APHRODITE, 4.0f, -1.6f);
        relic(God.HEPHAESTUS,10.0f,-3.2f);
        relic(God.HERMES,    5.0f, -1.8f);
        relic(God.DIONYSUS,  6.0f, -2.4f);
        relic(God.HESTIA,    5.0f, -2.2f);
        relic(God.HADES,     8.0f, -2.7f);
    }

    private static void relic(God god, float damage, float speed) {
        RELICS.put(god, ITEMS.register("relic_" + god.id(),
                () -> new RelicItem(god, damage, speed)));
    }

    /**
     * Resolves the registered item, so it is only usable after item registration; a god with no
     * entry in RELICS gives null from the map and the call throws.
     */
    public static Item relic(God god) {
        return RELICS.get(god).get();
    }

    public static final DeferredItem<AmbrosiaItem> AMBROSIA =
            ITEMS.register("ambrosia", AmbrosiaItem::new);

    /**
     * Plain items with default properties, registered by name alone.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> VISUAL_HEART  = ITEMS.registerSimpleItem("visual_heart");
    public static final DeferredItem<net.minecraft.world.item.Item> VISUAL_EMBER  = ITEMS.registerSimpleItem("visual_ember");
    public static final DeferredItem<net.minecraft.world.item.Item> VISUAL_WINE   = ITEMS.registerSimpleItem("visual_wine");
    public static final DeferredItem<net.minecraft.world.item.Item> VISUAL_ROYAL  = ITEMS.registerSimpleItem("visual_royal");
    public static final DeferredItem<net.minecraft.world.item.Item> VISUAL_VENOM  = ITEMS.registerSimpleItem("visual_venom");
    public static final DeferredItem<net.minecraft.world.item.Item> VISUAL_SPARK  = ITEMS.registerSimpleItem("visual_spark");

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
