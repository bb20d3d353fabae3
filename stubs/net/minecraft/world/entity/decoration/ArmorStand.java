// Stand-in for Minecraft/NeoForge's ArmorStand (host part that can't be had here).
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
