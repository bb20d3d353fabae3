// Stand-in for Minecraft's dimensions of a new world (net.minecraft.world.level.levelgen.WorldDimensions).
package net.minecraft.world.level.levelgen;

/** The levels a new world starts with (the start makes the overworld and the data pack's levels itself). */
public record WorldDimensions() {
}
