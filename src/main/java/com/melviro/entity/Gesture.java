package com.melviro.entity;

/**
 * A body gesture an NPC can act out. Synched by ordinal, so the order of the members matters.
 */
public enum Gesture {
    NONE,
    TALK,
    POINT,
    ARMS_CROSSED,
    FACEPALM,
    SHRUG,
    GASP,
    LAUGH,
    CLAP,
    BOW,
    SLAM,
    RAISE_WEAPON,
    CHOKE,
    // death gestures (see isDeath)
    COLLAPSE_FORWARD,
    COLLAPSE_BACK,
    ZAPPED,
    TRIP,
    FAINT,
    EAT,
    WAVE,
    NOD,
    HEAD_SHAKE,
    THINK,
    CHEER,
    PRAY,
    READ_SCROLL,
    SING,
    RUN,
    FLEX,
    HAIR_FLIP,
    STAND_UP,
    LOOK_AROUND,
    SWEAT,
    KNEEL,
    YAWN,
    DOZE,
    STRETCH,
    FOOT_TAP,
    BEARD_STROKE,
    HICCUP,
    TINKER,
    MIRROR,
    DRUM_FINGERS,
    PUSH,
    ROW,
    FLAP,
    STRUM,
    LANTERN,
    ADMIRE;

    /**
     * Sent as a byte ordinal, so new members go at the end. Unknown ids fall back to NONE.
     */
    public static Gesture byId(int id) {
        Gesture[] v = values();
        return id >= 0 && id < v.length ? v[id] : NONE;
    }

    /** Whether this is one of the death/collapse gestures. */
    public boolean isDeath() {
        // This checks by identity, not by ordinal range, so adding members elsewhere does not
        // change the result.
        return this == COLLAPSE_FORWARD || this == COLLAPSE_BACK || this == ZAPPED
                || this == TRIP || this == FAINT;
    }
}
