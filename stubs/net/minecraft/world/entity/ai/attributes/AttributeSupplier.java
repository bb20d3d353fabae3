// Stand-in for Minecraft/NeoForge's AttributeSupplier (host part that can't be had here).
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
}
