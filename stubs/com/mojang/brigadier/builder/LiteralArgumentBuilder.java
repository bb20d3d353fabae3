// Stand-in for Minecraft/NeoForge's LiteralArgumentBuilder (host part that can't be had here).
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder {
}
