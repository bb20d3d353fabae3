// Stand-in for Minecraft/NeoForge's MultiBufferSource (host part that can't be had here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
