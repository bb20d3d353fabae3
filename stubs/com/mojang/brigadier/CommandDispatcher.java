// Stand-in for Minecraft/NeoForge's CommandDispatcher (host part that can't be had here).
package com.mojang.brigadier;

public class CommandDispatcher {
}
