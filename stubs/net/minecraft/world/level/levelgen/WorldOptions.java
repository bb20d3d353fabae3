// Stand-in for Minecraft's world generation options (net.minecraft.world.level.levelgen.WorldOptions).
package net.minecraft.world.level.levelgen;

/** Seed and generation switches of a world being created. */
public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
