// Stand-in for Minecraft's synched data key (net.minecraft.network.syncher.EntityDataAccessor).
package net.minecraft.network.syncher;

/** Key of one synched value: its id. */
public record EntityDataAccessor<T>(int id) {
}
