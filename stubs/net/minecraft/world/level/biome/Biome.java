// Stand-in for Minecraft's biome (net.minecraft.world.level.biome.Biome).
package net.minecraft.world.level.biome;

/** A biome; the stand-in's levels have one biome each, named by its registry key. */
public class Biome {
    private final boolean hasPrecipitation;

    public Biome() {
        this(true);
    }

    public Biome(boolean hasPrecipitation) {
        this.hasPrecipitation = hasPrecipitation;
    }
}
