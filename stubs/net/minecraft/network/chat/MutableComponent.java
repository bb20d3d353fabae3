// Stand-in for Minecraft/NeoForge's MutableComponent (host part that can't be had here).
package net.minecraft.network.chat;

public class MutableComponent {
}
