// Stand-in for Minecraft/NeoForge's SoundEvents (host part that can't be had here).
package net.minecraft.sounds;

public class SoundEvents {
}
