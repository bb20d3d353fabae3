// Stand-in for Minecraft/NeoForge's SignBlockEntity (host part that can't be had here).
package net.minecraft.world.level.block.entity;

public class SignBlockEntity {
}
