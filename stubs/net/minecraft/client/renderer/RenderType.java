// Stand-in for Minecraft/NeoForge's RenderType (host part that can't be had here).
package net.minecraft.client.renderer;

public class RenderType {
}
