// Stand-in for Minecraft/NeoForge's Dist (host part that can't be had here).
package net.neoforged.api.distmarker;

public enum Dist {
}
