// Stand-in for Minecraft/NeoForge's KeyframeAnimations (host part that can't be had here).
package net.minecraft.client.animation;

public class KeyframeAnimations {
}
