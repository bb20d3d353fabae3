// Stand-in for Minecraft's dimension type (net.minecraft.world.level.dimension.DimensionType).
package net.minecraft.world.level.dimension;

/**
 * The fixed traits of a dimension: sky light, ceiling, build range. fixedTime is the time of day
 * the dimension is stuck at, or -1 when it follows the day cycle.
 */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height, long fixedTime) {
    public static final DimensionType DEFAULT_OVERWORLD = new DimensionType(true, false, -64, 384, -1);
    public static final DimensionType DEFAULT_NETHER = new DimensionType(false, true, 0, 256, 18000);

    public boolean hasFixedTime() { return fixedTime >= 0; }
}
