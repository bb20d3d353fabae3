// Stand-in for Minecraft/NeoForge's LecternBlock (host part that can't be had here).
package net.minecraft.world.level.block;

public class LecternBlock {
}
