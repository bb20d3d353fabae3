// Stand-in for Minecraft's world presets (net.minecraft.world.level.levelgen.presets.WorldPresets).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {}

    /** Overworld, nether and end. */
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
        return new WorldDimensions();
    }
}
