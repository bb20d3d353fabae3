// Stand-in for Minecraft/NeoForge's NoopRenderer (host part that can't be had here).
package net.minecraft.client.renderer.entity;

public class NoopRenderer {
}
