// Stand-in for Minecraft/NeoForge's Mod (host part that can't be had here).
package net.neoforged.fml.common;

public @interface Mod {
}
