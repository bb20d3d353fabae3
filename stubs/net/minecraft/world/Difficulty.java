// Stand-in for Minecraft's world difficulty (net.minecraft.world.Difficulty).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int getId() { return ordinal(); }
}
