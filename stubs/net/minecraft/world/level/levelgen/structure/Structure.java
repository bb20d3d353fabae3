// Stand-in for Minecraft/NeoForge's Structure (host part that can't be had here).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
