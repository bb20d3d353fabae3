// Stand-in for NeoForge's NBT save/load contract (net.neoforged.neoforge.common.util.INBTSerializable).
package net.neoforged.neoforge.common.util;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/** An object that saves itself to a tag and loads itself back. */
public interface INBTSerializable<T extends Tag> {
    T serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, T nbt);
}
