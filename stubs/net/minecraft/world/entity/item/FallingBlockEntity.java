// Stand-in for Minecraft/NeoForge's FallingBlockEntity (host part that can't be had here).
package net.minecraft.world.entity.item;

public class FallingBlockEntity {
}
