// Stand-in for Minecraft's quarter-block (biome) coordinates (net.minecraft.core.QuartPos).
package net.minecraft.core;

/** Biome coordinates: one quart is 4 blocks. */
public final class QuartPos {
    private QuartPos() {}

    public static int fromBlock(int block) { return block >> 2; }

}
