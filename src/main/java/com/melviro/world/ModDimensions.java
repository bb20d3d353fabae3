/*
 * Builds fixed dimension keys under the mod's own namespace: two shared realms, plus one domain
 * key per God constant held in an EnumMap that the static block fills once at class load.
 */
package com.melviro.world;

import com.melviro.MelviRo;
import com.melviro.god.God;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Dimension keys: Olympus, the Underworld, and one domain per god.
 */
public final class ModDimensions {
    private ModDimensions() {}

    public static final ResourceKey<Level> OLYMPUS =
            ResourceKey.create(Registries.DIMENSION, MelviRo.id("olympus"));

    public static final ResourceKey<Level> UNDERWORLD =
            ResourceKey.create(Registries.DIMENSION, MelviRo.id("underworld"));

    private static final Map<God, ResourceKey<Level>> DOMAINS = new EnumMap<>(God.class);
    static {
        for (God g : God.values())
            DOMAINS.put(g, ResourceKey.create(Registries.DIMENSION, MelviRo.id("domain_" + g.id())));
    }

    public static ResourceKey<Level> domain(God g) { return DOMAINS.get(g); }
    /**
     * Scans the map's values, so a key counts as a domain only if it equals one of the keys built
     * above; OLYMPUS and UNDERWORLD return false.
     */
    public static boolean isDomain(ResourceKey<Level> key) { return DOMAINS.containsValue(key); }
}
