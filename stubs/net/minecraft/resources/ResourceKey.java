// Stand-in for Minecraft/NeoForge's ResourceKey (host part that can't be had here).
package net.minecraft.resources;

public class ResourceKey {
}
