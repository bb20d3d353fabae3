/*
 * Describes a castable ability as an immutable record whose action receives a Ctx and returns a
 * boolean.
 */
package com.melviro.power;

/**
 * A castable ability. The cooldown is kept in ticks.
 */
public record Ability(String name, String description, String glyph, int cost, int cooldown, Action action) {

    public static Ability of(String name, String glyph, int cost, float cooldownSeconds, String description,
                             Action action) {
        // Converts seconds to ticks at 20 per second, rounding: 1.5f gives 30.
        return new Ability(name, description, glyph, cost, Math.round(cooldownSeconds * 20f), action);
    }

    @FunctionalInterface
    public interface Action {
        boolean cast(Ctx ctx);
    }
}
