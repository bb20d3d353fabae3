// Stand-in for Minecraft/NeoForge's SuggestionProvider (host part that can't be had here).
package com.mojang.brigadier.suggestion;

public interface SuggestionProvider {
}
