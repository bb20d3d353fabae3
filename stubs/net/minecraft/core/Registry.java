// Stand-in for Minecraft's registry (net.minecraft.core.Registry).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A registry: ids to values in registration order, values back to ids, and tag membership.
 * Every registry made with a key is known globally ({@link #lookup}); data-driven ones are made on
 * demand by {@link #getOrCreate}.
 */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tagMembers = new HashMap<>();
    private final Map<TagKey<T>, Predicate<Holder.Reference<T>>> tagRules = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        synchronized (ALL) {
            ALL.put(key.location(), this);
        }
    }

    // ---- global lookup ----

    /** The registry with this key, or null if none was made yet. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> lookup(ResourceKey<? extends Registry<T>> key) {
        net.minecraft.core.registries.BuiltInRegistries.bootstrap();
        synchronized (ALL) {
            return (Registry<T>) ALL.get(key.location());
        }
    }

    /** The registry with this key; an empty one is made if none exists (data-driven registries). */
    public static <T> Registry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        Registry<T> reg = lookup(key);
        return reg != null ? reg : new Registry<>(key);
    }

    public static Map<ResourceLocation, Registry<?>> all() {
        synchronized (ALL) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(ALL));
        }
    }

    // ---- registration ----

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <T> T register(Registry<? super T> registry, String path, T value) {
        return register(registry, ResourceLocation.withDefaultNamespace(path), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }

    /** Registers a value under an id; re-registering an id replaces the value. */
    public Holder.Reference<T> add(ResourceLocation id, T value) {
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
            byId.put(id, ref);
            byIndex.add(value);
        } else {
            T old = ref.isBound() ? ref.value() : null;
            if (old != null) {
                byValue.remove(old);
                byIndex.set(byIndex.indexOf(old), value);
            } else {
                byIndex.add(value);
            }
            ref.bindValue(value);
        }
        if (value != null) byValue.put(value, ref);
        return ref;
    }

    // ---- queries ----

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null || !ref.isBound() ? null : ref.value();
    }

    /** The id of a registered value, or null. */
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override
    public Iterator<T> iterator() { return new ArrayList<>(byIndex).iterator(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> ref = byId.get(key.location());
        if (ref == null) throw new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location());
        return ref;
    }

    // ---- tags ----

    /** Puts registered ids into a tag. */
    public void addToTag(TagKey<T> tag, ResourceLocation... ids) {
        Set<ResourceLocation> set = tagMembers.computeIfAbsent(tag, t -> new java.util.LinkedHashSet<>());
        Collections.addAll(set, ids);
    }

    /** Decides a tag by a rule on the holder (e.g. by its id) in addition to its listed members. */
    public void setTagRule(TagKey<T> tag, Predicate<Holder.Reference<T>> rule) { tagRules.put(tag, rule); }

    public boolean isInTag(TagKey<T> tag, Holder.Reference<T> ref) {
        Set<ResourceLocation> set = tagMembers.get(tag);
        if (set != null && set.contains(ref.key().location())) return true;
        Predicate<Holder.Reference<T>> rule = tagRules.get(tag);
        return rule != null && rule.test(ref);
    }

    /** Whether a value is in a tag (false for unregistered values). */
    public boolean isInTag(TagKey<T> tag, T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null && isInTag(tag, ref);
    }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
