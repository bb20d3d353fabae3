// Stand-in for Minecraft/NeoForge's OverlayTexture (host part that can't be had here).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
