// Stand-in for Minecraft/NeoForge's AbstractHorse (host part that can't be had here).
package net.minecraft.world.entity.animal.horse;

public class AbstractHorse {
}
