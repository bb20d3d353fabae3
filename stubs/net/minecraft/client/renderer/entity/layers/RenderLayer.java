// Stand-in for Minecraft/NeoForge's RenderLayer (host part that can't be had here).
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer {
}
