// Stand-in for Minecraft's two-block-tall half (net.minecraft.world.level.block.state.properties.DoubleBlockHalf).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    LOWER, UPPER
}
