// Stand-in for Minecraft/NeoForge's Holder (host part that can't be had here).
package net.minecraft.core;

public interface Holder {
}
