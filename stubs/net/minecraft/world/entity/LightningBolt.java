// Stand-in for Minecraft/NeoForge's LightningBolt (host part that can't be had here).
package net.minecraft.world.entity;

public class LightningBolt {
}
