// Stand-in for Minecraft/NeoForge's MobRenderer (host part that can't be had here).
package net.minecraft.client.renderer.entity;

public class MobRenderer {
}
