// Stand-in for Minecraft/NeoForge's AdvancementHolder (host part that can't be had here).
package net.minecraft.advancements;

public class AdvancementHolder {
}
