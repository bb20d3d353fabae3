// Stand-in for Minecraft/NeoForge's AnimationDefinition (host part that can't be had here).
package net.minecraft.client.animation;

public class AnimationDefinition {
}
