// Stand-in for Minecraft/NeoForge's DustColorTransitionOptions (host part that can't be had here).
package net.minecraft.core.particles;

public class DustColorTransitionOptions {
}
