// Stand-in for Minecraft/NeoForge's PotionContents (host part that can't be had here).
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
