// Stand-in for Minecraft's sound categories (net.minecraft.sounds.SoundSource).
package net.minecraft.sounds;

/** The volume categories of sounds. */
public enum SoundSource {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"),
    NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
