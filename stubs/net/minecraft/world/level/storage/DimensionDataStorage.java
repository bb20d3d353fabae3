// Stand-in for Minecraft's saved-data store of a level (net.minecraft.world.level.storage.DimensionDataStorage).
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved data of one level, by name. computeIfAbsent keeps the object, so every later call
 * with the same name gives the same instance. Tags put with {@link #putSaved} (a loaded save)
 * are read through the factory's deserializer on first access.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new LinkedHashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.remove(name);
            data = tag != null ? factory.deserializer().apply(tag, registries) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && saved.containsKey(name)) return computeIfAbsent(factory, name);
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Gives a saved tag for a name, read when the data is first asked for. */
    public void putSaved(String name, CompoundTag tag) { saved.put(name, tag); }
}
