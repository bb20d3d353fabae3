// Stand-in for Minecraft/NeoForge's BlockState (host part that can't be had here).
package net.minecraft.world.level.block.state;

public class BlockState {
}
