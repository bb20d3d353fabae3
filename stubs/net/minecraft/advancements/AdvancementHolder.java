// Stand-in for Minecraft's advancement with its id (net.minecraft.advancements.AdvancementHolder).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** An advancement and the id it was loaded under. */
public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
