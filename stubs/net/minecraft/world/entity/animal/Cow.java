// Stand-in for Minecraft/NeoForge's Cow (host part that can't be had here).
package net.minecraft.world.entity.animal;

public class Cow {
}
