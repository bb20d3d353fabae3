// Stand-in for Minecraft/NeoForge's IronBarsBlock (host part that can't be had here).
package net.minecraft.world.level.block;

public class IronBarsBlock {
}
