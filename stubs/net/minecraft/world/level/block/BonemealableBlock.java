// Stand-in for Minecraft/NeoForge's BonemealableBlock (host part that can't be had here).
package net.minecraft.world.level.block;

public interface BonemealableBlock {
}
