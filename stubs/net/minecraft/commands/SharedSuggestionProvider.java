// Stand-in for Minecraft/NeoForge's SharedSuggestionProvider (host part that can't be had here).
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
