// Stand-in for Minecraft/NeoForge's ItemInHandLayer (host part that can't be had here).
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer {
}
