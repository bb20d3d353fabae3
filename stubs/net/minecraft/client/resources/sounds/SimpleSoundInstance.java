// Stand-in for Minecraft's simple sound (net.minecraft.client.resources.sounds.SimpleSoundInstance).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound event with its volume and pitch; nothing is heard, so none of them is kept. */
public class SimpleSoundInstance implements SoundInstance {
    /** A non-positional interface sound. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance();
    }
}
