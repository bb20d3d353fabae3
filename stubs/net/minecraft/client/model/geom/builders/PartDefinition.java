// Stand-in for Minecraft/NeoForge's PartDefinition (host part that can't be had here).
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
