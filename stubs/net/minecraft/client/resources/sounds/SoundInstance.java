// Stand-in for Minecraft's playable sound (net.minecraft.client.resources.sounds.SoundInstance).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent getSound();

    float getVolume();

    float getPitch();
}
