// Stand-in for Minecraft's registry lookup (net.minecraft.core.HolderLookup).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Lookups of registries; passed to save/load code. */
public interface HolderLookup {
    /** Gives the registries by key (implemented by {@link RegistryAccess}). */
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key);
    }
}
