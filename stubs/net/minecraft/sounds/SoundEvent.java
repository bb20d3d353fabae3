// Stand-in for Minecraft/NeoForge's SoundEvent (host part that can't be had here).
package net.minecraft.sounds;

public class SoundEvent {
}
