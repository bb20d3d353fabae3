// Stand-in for Minecraft/NeoForge's ServerPlayer (host part that can't be had here).
package net.minecraft.server.level;

public class ServerPlayer {
}
