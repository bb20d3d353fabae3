// Stand-in for Minecraft's spawn group data (net.minecraft.world.entity.SpawnGroupData).
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawn group; nothing in this stand-in. */
public interface SpawnGroupData {
}
