// Stand-in for Minecraft/NeoForge's Fireworks (host part that can't be had here).
package net.minecraft.world.item.component;

public class Fireworks {
}
