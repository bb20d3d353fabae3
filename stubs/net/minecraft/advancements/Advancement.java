// Stand-in for Minecraft's advancement definition (net.minecraft.advancements.Advancement).
package net.minecraft.advancements;

import java.util.List;

/**
 * An advancement as a data pack defines it: display title and frame ("task", "goal",
 * "challenge"), whether completing it is announced in chat, and its criterion names.
 */
public record Advancement(String title, String frame, boolean announceChat, List<String> criteria) {
}
