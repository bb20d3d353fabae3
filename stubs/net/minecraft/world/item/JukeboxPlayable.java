// Stand-in for Minecraft's music-disc item data (net.minecraft.world.item.JukeboxPlayable).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/** Marks a stack as playable in a jukebox: the song's id. */
public record JukeboxPlayable(ResourceLocation song, boolean showInTooltip) {
}
