// Stand-in for Minecraft/NeoForge's Input (host part that can't be had here).
package net.minecraft.client.player;

public class Input {
}
