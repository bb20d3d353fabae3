// Stand-in for Minecraft's sound engine (net.minecraft.client.sounds.SoundManager); nothing is heard.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
