// Stand-in for Minecraft's vanilla fluid tags (net.minecraft.tags.FluidTags).
package net.minecraft.tags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;

/** Fluid tags; membership is decided by the fluid's id. */
public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> WATER = BlockTags.byPath(BuiltInRegistries.FLUID, "water",
            p -> p.equals("water") || p.equals("flowing_water"));
    public static final TagKey<Fluid> LAVA = BlockTags.byPath(BuiltInRegistries.FLUID, "lava",
            p -> p.equals("lava") || p.equals("flowing_lava"));
}
