// Stand-in for Minecraft/NeoForge's MinecraftServer (host part that can't be had here).
package net.minecraft.server;

public class MinecraftServer {
}
