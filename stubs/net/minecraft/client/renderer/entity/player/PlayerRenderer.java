// Stand-in for Minecraft/NeoForge's PlayerRenderer (host part that can't be had here).
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer {
}
