// Stand-in for Minecraft's world difficulty (net.minecraft.world.Difficulty).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL("peaceful"),
    EASY("easy"),
    NORMAL("normal"),
    HARD("hard");

    private final String key;

    Difficulty(String key) {
        this.key = key;
    }

    public int getId() { return ordinal(); }
}
