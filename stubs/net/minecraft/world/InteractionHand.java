// Stand-in for Minecraft/NeoForge's InteractionHand (host part that can't be had here).
package net.minecraft.world;

public enum InteractionHand {
}
