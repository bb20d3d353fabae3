// Stand-in for Minecraft's world presets (net.minecraft.world.level.levelgen.presets.WorldPresets).
package net.minecraft.world.level.levelgen.presets;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {}

    /** Overworld, nether and end with their default types. */
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
        Map<ResourceKey<Level>, DimensionType> dims = new LinkedHashMap<>();
        dims.put(Level.OVERWORLD, DimensionType.DEFAULT_OVERWORLD);
        dims.put(Level.NETHER, DimensionType.DEFAULT_NETHER);
        dims.put(Level.END, DimensionType.DEFAULT_END);
        return new WorldDimensions(dims);
    }
}
