// Stand-in for Minecraft/NeoForge's ModConfig (host part that can't be had here).
package net.neoforged.fml.config;

public class ModConfig {
}
