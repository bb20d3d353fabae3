// Stand-in for Minecraft's sound categories (net.minecraft.sounds.SoundSource).
package net.minecraft.sounds;

/** The volume categories of sounds. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE,
    NEUTRAL, PLAYERS, AMBIENT, VOICE
}
