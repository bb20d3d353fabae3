// Stand-in for Minecraft's game modes (net.minecraft.world.level.GameType).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }

    /** The mode with this name ("survival", ...), or null. */
    public static GameType byName(String name) {
        // Unknown names give null; vanilla's byName falls back to survival.
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return null;
    }
}
