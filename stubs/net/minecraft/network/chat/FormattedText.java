// Stand-in for Minecraft/NeoForge's FormattedText (host part that can't be had here).
package net.minecraft.network.chat;

public interface FormattedText {
}
