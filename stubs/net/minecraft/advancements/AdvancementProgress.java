// Stand-in for Minecraft/NeoForge's AdvancementProgress (host part that can't be had here).
package net.minecraft.advancements;

public class AdvancementProgress {
}
