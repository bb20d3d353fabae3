// Stand-in for Minecraft/NeoForge's IntegratedServer (host part that can't be had here).
package net.minecraft.client.server;

public class IntegratedServer {
}
