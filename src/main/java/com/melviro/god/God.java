/*
 * Defines the fixed set of playable gods, each with display text, a primary and a secondary
 * colour, a note-block voice and pitch, a gender flag used for pronouns, a relic name and a death
 * phrase. id() derives a lowercase key from the constant name and byId reverses it by scanning
 * every value, and that key is what GodData stores. Renaming a constant therefore changes its
 * saved key, and old saves would no longer resolve to that god. Voice maps each voice name to a
 * vanilla note-block sound event.
 */
package com.melviro.god;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/** The selectable gods. */
public enum God {
    /**
     * Arguments run: name, role, epithet, domain, primary colour, secondary colour, voice, pitch,
     * male, relic, death phrase; colours are 0xRRGGBB.
     */
    ZEUS("Zeus", "King of the Gods", "Cloud-Gatherer", "the Sky", 0xFFD23F, 0x6A4BD1, Voice.BASS, 0.62f, true, "Thunderbolt of Zeus", "was struck by his own thunderbolt"),
    HERA("Hera", "Queen of Olympus", "White-Armed", "Kingship", 0xA66BE0, 0x1FA79C, Voice.BELL, 0.95f, false, "Peacock Scepter", "choked on a pomegranate seed out of pure spite"),
    POSEIDON("Poseidon", "Lord of the Sea", "Earth-Shaker", "the Sea", 0x2FB5C8, 0x0E5E7A, Voice.DIDGERIDOO, 0.95f, true, "Trident of Poseidon", "choked on a grape"),
    DEMETER("Demeter", "Goddess of the Harvest", "Bringer of Seasons", "the Harvest", 0xE0B84A, 0x6FA83A, Voice.FLUTE, 0.95f, false, "Golden Sickle", "choked on a single wheat grain"),
    ATHENA("Athena", "Goddess of Wisdom", "Grey-Eyed", "Wisdom", 0xA9B7C9, 0x6B7F4A, Voice.XYLOPHONE, 1.05f, false, "Spear of Athena", "choked on an olive (the irony was not lost on anyone)"),
    APOLLO("Apollo", "God of the Sun", "Far-Shooter", "the Sun", 0xFFA31A, 0xFFE27A, Voice.HARP, 1.20f, true, "Bow of Apollo", "hit a note so high it was fatal"),
    ARTEMIS("Artemis", "Goddess of the Hunt", "Lady of Wild Things", "the Wild", 0xBFD3F5, 0x3E6B48, Voice.FLUTE, 1.35f, false, "Silver Bow", "was hit by her own ricocheting arrow"),
    ARES("Ares", "God of War", "Bane of Mortals", "War", 0xC62828, 0x5A1010, Voice.DRUM, 1.10f, true, "Spear of Ares", "tripped over his own spear"),
    APHRODITE("Aphrodite", "Goddess of Love", "Laughter-Loving", "Love", 0xFF6FAE, 0xFFD1E6, Voice.CHIME, 1.30f, false, "Cestus of Aphrodite", "fainted after catching her reflection in a shiny shield"),
    HEPHAESTUS("Hephaestus", "God of the Forge", "Famed Craftsman", "the Forge", 0xE8622B, 0x4A3528, Voice.IRON, 0.70f, true, "Hammer of Hephaestus", "was crushed when his own throne gave way"),
    HERMES("Hermes", "Messenger of the Gods", "Swift-Footed", "the Roads", 0x55D98B, 0xF2D16B, Voice.BIT, 1.50f, true, "Caduceus", "ran face-first into a pillar at the speed of sound"),
    DIONYSUS("Dionysus", "God of Wine", "Twice-Born", "Revelry", 0x9C3B8F, 0x6FA83A, Voice.BANJO, 1.00f, true, "Thyrsus", "had one goblet too many"),
    HESTIA("Hestia", "Goddess of the Hearth", "Keeper of the Flame", "the Hearth", 0xFF8A3D, 0xB23A1E, Voice.GUITAR, 1.10f, false, "Hearthflame Lantern", "flickered out like a candle"),
    /**
     * Hades uses DEEP, which plays the same didgeridoo sound as Poseidon's DIDGERIDOO but at pitch
     * 0.50 instead of 0.95.
     */
    HADES("Hades", "Lord of the Underworld", "The Unseen One", "the Underworld", 0x7E57C2, 0x2A1B3D, Voice.DEEP, 0.50f, true, "Bident of Hades", "tripped and fell into his own pit to the Underworld");

    public final String displayName;
    public final String role;        // e.g. "King of the Gods"
    public final String epithet;     // e.g. "Cloud-Gatherer"
    public final String domainName;
    public final int color, secondaryColor;
    public final Voice voice;
    /**
     * Across the constants this runs from 0.50 for Hades up to 1.50 for Hermes.
     */
    public final float voicePitch;
    /**
     * Picks the pronoun set returned by they, them and their.
     */
    public final boolean male;
    /**
     * deathCause is a phrase without a subject, such as "choked on a grape", meant to follow a
     * name.
     */
    public final String relicName, deathCause;

    God(String name, String role, String epithet, String domain, int color, int color2, Voice voice, float pitch, boolean male, String relic, String death) {
        this.displayName = name;
        this.role = role;
        this.epithet = epithet;
        this.domainName = domain;
        this.color = color;
        this.secondaryColor = color2;
        this.voice = voice;
        this.voicePitch = pitch;
        this.male = male;
        this.relicName = relic;
        this.deathCause = death;
    }

    public String id() {
        // Locale.ROOT keeps the key the same under every default locale, so POSEIDON always
        // becomes "poseidon".
        return name().toLowerCase(Locale.ROOT);
    }

    /** Pronoun for this god. */
    public String they() { return male ? "he" : "she"; }

    public String them() { return male ? "him" : "her"; }

    /**
     * For goddesses this is "her", the same word that them returns.
     */
    public String their() { return male ? "his" : "her"; }

    /** Resolve a god from their lowercase id ("zeus"), or null. */
    @Nullable
    public static God byId(@Nullable String id) {
        // Null and empty both resolve to no god; GodData's load passes an empty string when no
        // "god" key was saved.
        if (id == null || id.isEmpty()) return null;
        // A case-sensitive linear scan over the fourteen constants, so "Zeus" resolves to null.
        for (God g : values()) if (g.id().equals(id)) return g;
        return null;
    }

    /** A god's note-block voice. */
    public enum Voice {
        /**
         * DEEP and DIDGERIDOO share one sound, and MORTAL's cow bell is not used by any god
         * constant.
         */
        BASS(SoundEvents.NOTE_BLOCK_BASS), DEEP(SoundEvents.NOTE_BLOCK_DIDGERIDOO), BELL(SoundEvents.NOTE_BLOCK_BELL),
        DIDGERIDOO(SoundEvents.NOTE_BLOCK_DIDGERIDOO), FLUTE(SoundEvents.NOTE_BLOCK_FLUTE), XYLOPHONE(SoundEvents.NOTE_BLOCK_XYLOPHONE),
        HARP(SoundEvents.NOTE_BLOCK_HARP), DRUM(SoundEvents.NOTE_BLOCK_BASEDRUM), CHIME(SoundEvents.NOTE_BLOCK_CHIME),
        IRON(SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE), BIT(SoundEvents.NOTE_BLOCK_BIT), BANJO(SoundEvents.NOTE_BLOCK_BANJO),
        GUITAR(SoundEvents.NOTE_BLOCK_GUITAR), MORTAL(SoundEvents.NOTE_BLOCK_COW_BELL);

        public final Holder<SoundEvent> sound;

        Voice(Holder<SoundEvent> s) {
            this.sound = s;
        }
    }
}
