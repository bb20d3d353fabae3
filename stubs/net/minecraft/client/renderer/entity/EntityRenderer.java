// Stand-in for Minecraft/NeoForge's EntityRenderer (host part that can't be had here).
package net.minecraft.client.renderer.entity;

public class EntityRenderer {
}
