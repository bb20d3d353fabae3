// Stand-in for Minecraft/NeoForge's SimpleSoundInstance (host part that can't be had here).
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
