// Stand-in for Minecraft/NeoForge's RenderLayerParent (host part that can't be had here).
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent {
}
