// Stand-in for Minecraft/NeoForge's WorldDataConfiguration (host part that can't be had here).
package net.minecraft.world.level;

public class WorldDataConfiguration {
}
