// Stand-in for Minecraft/NeoForge's TextureAtlas (host part that can't be had here).
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
