// Stand-in for Minecraft's access to all registries (net.minecraft.core.RegistryAccess).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/**
 * Access to the registries of a running game. Built-in registries are found by key; data-driven
 * ones (damage types, dimensions, biomes ...) are made empty on first use and filled by the loader.
 */
public class RegistryAccess implements HolderLookup.Provider {
    /** The one registry access of this process (single game). */
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        return Registry.getOrCreate(key);
    }
}
