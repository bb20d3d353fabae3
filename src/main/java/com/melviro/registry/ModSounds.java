/*
 * Registers the mod's sound events through one helper that uses the same sfx.-prefixed path for
 * both the registry name and the sound location, so adding a sound takes only one more sfx call.
 * Sounds are created as variable-range events, whose hearing distance grows with the volume they
 * are played at. The register must be attached to the bus before registry events fire for any
 * holder here to resolve.
 */
package com.melviro.registry;

import com.melviro.MelviRo;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events, each registered under the name {@code sfx.<name>}.
 */
public final class ModSounds {
    private ModSounds() {}

    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "melviro");

    /**
     * Every sound is registered as "sfx.<name>", so SAD_TROMBONE is "sfx.sad_trombone" in the
     * melviro namespace.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SAD_TROMBONE   = sfx("sad_trombone");

    /**
     * Each holder resolves to its SoundEvent only after the sound registry is filled; calling
     * get() earlier throws.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CHOIR          = sfx("choir");
    public static final DeferredHolder<SoundEvent, SoundEvent> RECORD_SCRATCH = sfx("record_scratch");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRICKETS       = sfx("crickets");
    public static final DeferredHolder<SoundEvent, SoundEvent> GASP_CROWD     = sfx("gasp_crowd");
    public static final DeferredHolder<SoundEvent, SoundEvent> BONK           = sfx("bonk");
    public static final DeferredHolder<SoundEvent, SoundEvent> SLIDE_WHISTLE  = sfx("slide_whistle");
    public static final DeferredHolder<SoundEvent, SoundEvent> FANFARE        = sfx("fanfare");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRUMROLL       = sfx("drumroll");
    public static final DeferredHolder<SoundEvent, SoundEvent> HARP           = sfx("harp");
    public static final DeferredHolder<SoundEvent, SoundEvent> POOF           = sfx("poof");
    public static final DeferredHolder<SoundEvent, SoundEvent> CROWD_CHEER    = sfx("crowd_cheer");

    /**
     * The location also names the entry the game looks up in the namespace's sounds.json, so each
     * name here needs a matching entry there to play audio.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> ORACLE_INHALE    = sfx("oracle_inhale");
    public static final DeferredHolder<SoundEvent, SoundEvent> OFFERING_SIZZLE  = sfx("offering_sizzle");
    public static final DeferredHolder<SoundEvent, SoundEvent> TICKET_DING      = sfx("ticket_ding");
    public static final DeferredHolder<SoundEvent, SoundEvent> UNDERWORLD_AMBIENCE = sfx("underworld_ambience");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRIPLE_BARK      = sfx("triple_bark");
    public static final DeferredHolder<SoundEvent, SoundEvent> DOG_SNORE        = sfx("dog_snore");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOULDER_ROLL     = sfx("boulder_roll");
    public static final DeferredHolder<SoundEvent, SoundEvent> GHOST_WAIL       = sfx("ghost_wail");

    /**
     * The path is built twice, once for the registry key and once for the event's location via
     * MelviRo.id, both with the same sfx. prefix.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sfx(String path) {
        return SOUNDS.register("sfx." + path,
                () -> SoundEvent.createVariableRangeEvent(MelviRo.id("sfx." + path)));
    }

    /**
     * Attaches the sound register to the given bus so its entries are added when the sound
     * registry event fires.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
