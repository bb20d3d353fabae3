// Stand-in for Minecraft's statistics list (net.minecraft.stats.Stats).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The stat types and custom stat ids the mod reads. */
public final class Stats {
    private Stats() {}

    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined");
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("custom");

    public static final ResourceLocation MOB_KILLS = ResourceLocation.withDefaultNamespace("mob_kills");
    public static final ResourceLocation DEATHS = ResourceLocation.withDefaultNamespace("deaths");
    public static final ResourceLocation JUMP = ResourceLocation.withDefaultNamespace("jump");
}
