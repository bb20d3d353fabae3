/*
 * Body poses an NPC can hold, looked up by ordinal id.
 */
package com.melviro.entity;

public enum BodyPose {
    STAND, SIT, LIE_FRONT, LIE_BACK, KNEEL;

    public static BodyPose byId(int i) {
        BodyPose[] v = values();
        // Out-of-range ids, such as -1 or 5, fall back to STAND.
        return i >= 0 && i < v.length ? v[i] : STAND;
    }
}
