// Stand-in for Minecraft/NeoForge's Component (host part that can't be had here).
package net.minecraft.network.chat;

public interface Component {
}
