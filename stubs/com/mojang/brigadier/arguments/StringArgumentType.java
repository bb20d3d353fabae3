// Stand-in for Minecraft/NeoForge's StringArgumentType (host part that can't be had here).
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
