// Stand-in for Minecraft's registry lookup (net.minecraft.core.HolderLookup).
package net.minecraft.core;

/** Lookups of registries; passed to save/load code. */
public interface HolderLookup {
    /** Gives the registries (implemented by {@link RegistryAccess}). */
    interface Provider {
    }
}
