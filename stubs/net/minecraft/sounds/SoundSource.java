// Stand-in for Minecraft/NeoForge's SoundSource (host part that can't be had here).
package net.minecraft.sounds;

public enum SoundSource {
}
