// Stand-in for Minecraft/NeoForge's FormattedCharSequence (host part that can't be had here).
package net.minecraft.util;

public interface FormattedCharSequence {
}
