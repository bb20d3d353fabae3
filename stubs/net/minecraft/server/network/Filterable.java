// Stand-in for Minecraft's filterable text (net.minecraft.server.network.Filterable).
package net.minecraft.server.network;

import java.util.Optional;

/** A raw value with an optional chat-filtered version (book pages and titles). */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }

    public T get(boolean filter) { return filter ? filtered.orElse(raw) : raw; }
}
