// Stand-in for Minecraft's slab placement (net.minecraft.world.level.block.state.properties.SlabType).
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    BOTTOM, TOP, DOUBLE
}
