// Stand-in for Minecraft's dimensions of a new world (net.minecraft.world.level.levelgen.WorldDimensions).
package net.minecraft.world.level.levelgen;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/** The levels a new world starts with, by key, with their dimension types. */
public record WorldDimensions(Map<ResourceKey<Level>, DimensionType> dimensions) {
}
