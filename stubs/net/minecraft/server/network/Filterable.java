// Stand-in for Minecraft/NeoForge's Filterable (host part that can't be had here).
package net.minecraft.server.network;

public class Filterable {
}
