// Stand-in for Minecraft/NeoForge's CommandContext (host part that can't be had here).
package com.mojang.brigadier.context;

public class CommandContext {
}
