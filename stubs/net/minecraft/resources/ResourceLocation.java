// Stand-in for Minecraft/NeoForge's ResourceLocation (host part that can't be had here).
package net.minecraft.resources;

public class ResourceLocation {
}
