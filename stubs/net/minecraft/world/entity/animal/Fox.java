// Stand-in for Minecraft/NeoForge's Fox (host part that can't be had here).
package net.minecraft.world.entity.animal;

public class Fox {
}
