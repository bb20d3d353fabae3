// Stand-in for Minecraft's advancement definition (net.minecraft.advancements.Advancement).
package net.minecraft.advancements;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * An advancement as a data pack defines it: parent, display title/description/frame ("task",
 * "goal", "challenge"), whether completing it is announced in chat, and its criterion names.
 */
public record Advancement(Optional<ResourceLocation> parent, String title, String description, String frame,
                          boolean announceChat, List<String> criteria) {
}
