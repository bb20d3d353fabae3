// Stand-in for Minecraft/NeoForge's InteractionResult (host part that can't be had here).
package net.minecraft.world;

public enum InteractionResult {
}
