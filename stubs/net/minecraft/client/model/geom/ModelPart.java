// Stand-in for Minecraft/NeoForge's ModelPart (host part that can't be had here).
package net.minecraft.client.model.geom;

public class ModelPart {
}
