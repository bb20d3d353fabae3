// Stand-in for Minecraft/NeoForge's ServerLevel (host part that can't be had here).
package net.minecraft.server.level;

public class ServerLevel {
}
