// Stand-in for Minecraft's chunk provider (net.minecraft.world.level.chunk.ChunkSource).
package net.minecraft.world.level.chunk;

/** The stand-in's levels are unbounded and always loaded: every chunk is there. */
public class ChunkSource {
}
