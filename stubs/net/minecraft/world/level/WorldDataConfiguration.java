// Stand-in for Minecraft's enabled data packs of a world (net.minecraft.world.level.WorldDataConfiguration).
package net.minecraft.world.level;

/** The data packs a world uses; the stand-in loads the vanilla content and the mod's pack. */
public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
