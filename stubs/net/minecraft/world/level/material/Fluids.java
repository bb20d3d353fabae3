// Stand-in for Minecraft's vanilla fluids (net.minecraft.world.level.material.Fluids).
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final Fluid WATER = register("water", new Fluid());
    public static final Fluid LAVA = register("lava", new Fluid());

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }

    static {
        BuiltInRegistries.FLUID.setTagRule(TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("water")),
                ref -> ref.value() == WATER);
        BuiltInRegistries.FLUID.setTagRule(TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("lava")),
                ref -> ref.value() == LAVA);
    }

    /** The fluid in a block state: water and lava blocks, and waterlogged blocks hold water. */
    public static FluidState stateOf(BlockState state) {
        // Water and lava blocks always give the full source here; in the game, a liquid block's
        // level property picks a flowing state below the source.
        if (state.is(Blocks.WATER)) return WATER.defaultFluidState();
        if (state.is(Blocks.LAVA)) return LAVA.defaultFluidState();
        if (state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)) {
            return WATER.defaultFluidState();
        }
        return EMPTY.defaultFluidState();
    }
}
