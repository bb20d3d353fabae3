// Stand-in for Minecraft's network packet (net.minecraft.network.protocol.Packet).
package net.minecraft.network.protocol;

/** A packet for a listener of type T (the side that handles it). */
public interface Packet<T> {
    /** Applies the packet on the receiving side. */
    void handle(T listener);
}
