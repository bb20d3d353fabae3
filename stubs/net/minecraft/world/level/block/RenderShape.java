// Stand-in for Minecraft's block render kinds (net.minecraft.world.level.block.RenderShape).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
