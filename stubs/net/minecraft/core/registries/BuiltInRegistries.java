// Stand-in for Minecraft/NeoForge's BuiltInRegistries (host part that can't be had here).
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
