// Stand-in for Minecraft/NeoForge's Keyframe (host part that can't be had here).
package net.minecraft.client.animation;

public class Keyframe {
}
