// Stand-in for Minecraft/NeoForge's Attribute (host part that can't be had here).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
