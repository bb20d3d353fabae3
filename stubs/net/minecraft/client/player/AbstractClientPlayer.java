// Stand-in for Minecraft/NeoForge's AbstractClientPlayer (host part that can't be had here).
package net.minecraft.client.player;

public class AbstractClientPlayer {
}
