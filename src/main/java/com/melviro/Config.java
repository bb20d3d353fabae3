/*
 * Defines the mod's server config spec in four sections (summoning, visits, encounters and
 * challenges) and exposes each value through a static getter. The spec is built once in the static
 * initializer. Each getter checks SPEC.isLoaded() and, before the config is loaded, returns a
 * hard-coded fallback equal to the default the spec defines. That lets callers ask for values at
 * any time. Every boolean defaults to on except wrathForEveryone, which is off both in the spec
 * and in its fallback.
 */
package com.melviro;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    private Config() {}

    /**
     * Built at the end of the static block below and registered by the mod constructor as a SERVER
     * config.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue SUMMON_ENABLED;
    private static final ModConfigSpec.IntValue SUMMON_DELAY_SECONDS;
    private static final ModConfigSpec.BooleanValue ALLOW_SKIP;
    private static final ModConfigSpec.BooleanValue VISITS_ENABLED;
    private static final ModConfigSpec.IntValue VISIT_MINUTES;
    private static final ModConfigSpec.BooleanValue ENCOUNTERS_ENABLED;
    private static final ModConfigSpec.IntValue ENCOUNTER_MINUTES;

    private static final ModConfigSpec.BooleanValue WRATH_EVERYONE;
    private static final ModConfigSpec.IntValue WRATH_MINUTES;
    private static final ModConfigSpec.IntValue CHAOS_MINUTES;

    static {
        // Each push opens a named section and each pop closes it. Keys such as "enabled" and
        // "averageMinutes" repeat across sections, so a missing pop would nest later keys under
        // the wrong section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Olympus: Now Hiring").push("summoning");
        SUMMON_ENABLED = b.comment("Summon new players to Olympus automatically.")
                .define("enabled", true);
        SUMMON_DELAY_SECONDS = b.comment("Seconds a new player spends in the world before the gods notice them.")
                .defineInRange("delaySeconds", 60, 5, 3600);
        ALLOW_SKIP = b.comment("Let players hold SHIFT to skip the trial cutscene.")
                .define("allowSkip", true);
        b.pop();

        b.push("visits");
        VISITS_ENABLED = b.comment("Council members occasionally drop in on player-gods out in the world (with gifts).")
                .define("enabled", true);
        VISIT_MINUTES = b.comment("Average minutes between drop-ins.")
                .defineInRange("averageMinutes", 18, 2, 600);
        b.pop();

        b.push("encounters");
        ENCOUNTERS_ENABLED = b.comment("Player-gods stumble upon figures from myth out in the world (Icarus, Midas, Pandora...).")
                .define("enabled", true);
        ENCOUNTER_MINUTES = b.comment("Average minutes between encounters.")
                .defineInRange("averageMinutes", 9, 2, 600);
        b.pop();

        b.push("challenges");
        // The two strings become two comment lines above the key in the config file.
        WRATH_EVERYONE = b.comment("\"The gods hate me\" for EVERYONE: the council harasses every player every few minutes (and nobody gets hired).",
                        "Per player: /pantheon wrath <player> on")
                .define("wrathForEveryone", false);
        WRATH_MINUTES = b.comment("Average minutes between acts of divine wrath.")
                .defineInRange("wrathMinutes", 4, 1, 120);
        CHAOS_MINUTES = b.comment("Average minutes between server-wide chaos events (turn chaos on with /pantheon chaos on).")
                .defineInRange("chaosMinutes", 3, 1, 120);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Before loading, the left side of || short-circuits and returns true without calling get().
     */
    public static boolean summonEnabled() { return !SPEC.isLoaded() || SUMMON_ENABLED.get(); }
    /**
     * Converts seconds to ticks at 20 per second: the default 60 gives 1200 ticks, and the maximum
     * 3600 gives 72000.
     */
    public static int summonDelayTicks() { return (SPEC.isLoaded() ? SUMMON_DELAY_SECONDS.get() : 60) * 20; }
    public static boolean visitsEnabled() { return !SPEC.isLoaded() || VISITS_ENABLED.get(); }
    public static int visitMinutes() { return SPEC.isLoaded() ? VISIT_MINUTES.get() : 18; }
    public static boolean encountersEnabled() { return !SPEC.isLoaded() || ENCOUNTERS_ENABLED.get(); }
    public static int encounterMinutes() { return SPEC.isLoaded() ? ENCOUNTER_MINUTES.get() : 9; }
    /**
     * Uses && rather than ||, so the fallback before loading is false, matching this option's
     * default.
     */
    public static boolean wrathForEveryone() { return SPEC.isLoaded() && WRATH_EVERYONE.get(); }
    public static int wrathMinutes() { return SPEC.isLoaded() ? WRATH_MINUTES.get() : 4; }
    public static int chaosMinutes() { return SPEC.isLoaded() ? CHAOS_MINUTES.get() : 3; }
    public static boolean allowSkip() { return !SPEC.isLoaded() || ALLOW_SKIP.get(); }
}
