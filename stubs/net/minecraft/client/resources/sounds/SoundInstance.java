// Stand-in for Minecraft's playable sound (net.minecraft.client.resources.sounds.SoundInstance).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
