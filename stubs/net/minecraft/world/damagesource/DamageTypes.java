// Stand-in for Minecraft/NeoForge's DamageTypes (host part that can't be had here).
package net.minecraft.world.damagesource;

public class DamageTypes {
}
