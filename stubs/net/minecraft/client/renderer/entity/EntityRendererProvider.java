// Stand-in for Minecraft/NeoForge's EntityRendererProvider (host part that can't be had here).
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
}
