// Stand-in for Minecraft's filterable text (net.minecraft.server.network.Filterable).
package net.minecraft.server.network;

/** A raw value of book pages and titles; no chat filter runs here, so there is no filtered version. */
public record Filterable<T>(T raw) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value); }
}
