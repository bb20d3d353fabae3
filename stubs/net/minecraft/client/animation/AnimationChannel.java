// Stand-in for Minecraft/NeoForge's AnimationChannel (host part that can't be had here).
package net.minecraft.client.animation;

public class AnimationChannel {
}
