package com.melviro.entity;

/**
 * The face of a rigged NPC. Synched and saved by ordinal, so the order of the members matters.
 */
public enum Expression {
    NEUTRAL,
    HAPPY,
    ANGRY,
    FURIOUS,
    SHOCKED,
    AWKWARD,
    SAD,
    SMUG,
    BORED,
    PANIC,
    DEAD,
    LAUGH,
    SUSPICIOUS,
    WORRIED,
    DETERMINED,
    ADORING,
    SLEEPY,
    YAWN;

    /**
     * Unknown or stale ids fall back to NEUTRAL.
     */
    public static Expression byId(int id) {
        Expression[] v = values();
        return id >= 0 && id < v.length ? v[id] : NEUTRAL;
    }
}
