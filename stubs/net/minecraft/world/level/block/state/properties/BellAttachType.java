// Stand-in for Minecraft's bell mounting (net.minecraft.world.level.block.state.properties.BellAttachType).
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType {
    FLOOR, CEILING, SINGLE_WALL, DOUBLE_WALL
}
