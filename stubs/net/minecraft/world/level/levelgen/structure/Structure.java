// Stand-in for Minecraft's generated structure kind (net.minecraft.world.level.levelgen.structure.Structure).
package net.minecraft.world.level.levelgen.structure;

/** A structure kind; the stand-in's flat levels generate none, so only tags of it are named. */
public class Structure {
}
