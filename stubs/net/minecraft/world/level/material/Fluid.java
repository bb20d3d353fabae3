// Stand-in for Minecraft's fluid kind (net.minecraft.world.level.material.Fluid).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/** A fluid kind (empty, water, lava), registered in BuiltInRegistries.FLUID. */
public class Fluid {
    private final FluidState defaultState;

    public Fluid() {
        this.defaultState = new FluidState(this, 8, true);
    }

    public FluidState defaultFluidState() { return defaultState; }

    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.isInTag(tag, this); }

    @Override
    public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}
