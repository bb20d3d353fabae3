// Stand-in for Minecraft's registry holder (net.minecraft.core.Holder).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A handle on a value, usually a registered one ({@link Reference}). */
public interface Holder<T> {
    T value();

    default boolean isBound() { return true; }

    /** The registry key of the value, when it is registered. */
    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(TagKey<T> tag) { return false; }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    /** A registered value: its key, its registry, and the value. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value: " + key);
            return value;
        }

        @Override
        public boolean isBound() { return value != null; }

        public void bindValue(T value) { this.value = value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public boolean is(TagKey<T> tag) { return owner != null && owner.isInTag(tag, this); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
