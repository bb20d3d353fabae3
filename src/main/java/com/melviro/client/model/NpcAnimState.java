package com.melviro.client.model;

import com.melviro.entity.AnimatedNpc;
import com.melviro.entity.Gesture;

/** Renderer-side bookkeeping for one NPC: gesture playback + the face rig. */
public final class NpcAnimState {
    public final FaceRig face = new FaceRig();

    // Current gesture and the one before it, with their start ages and the age of the
    // switch, so a change of gesture can be blended.
    Gesture gesture = Gesture.NONE;
    /**
     * MIN_VALUE means nothing has been synced yet, so the first gesture has no previous one to
     * blend from.
     */
    int seq = Integer.MIN_VALUE;
    float start;
    Gesture prev = Gesture.NONE;
    float prevStart;
    /**
     * This starts far in the past, so no switch looks recent before the first real one.
     */
    float switchAge = -1000f;

    /** The latest speak event this NPC has animated (renderer-side, per NPC). */
    public int speechSeq = Integer.MIN_VALUE;
    public float speechStart;

    public static NpcAnimState of(AnimatedNpc e) {
        // The state is stored on the entity, and anything else stored there is replaced.
        if (e.clientAnim instanceof NpcAnimState s) return s;
        NpcAnimState s = new NpcAnimState();
        e.clientAnim = s;
        return s;
    }

    void sync(AnimatedNpc e, float age) {
        int newSeq = e.gestureSeq();
        if (newSeq != seq) {
            if (seq != Integer.MIN_VALUE) {
                prev = gesture;
                prevStart = start;
                switchAge = age;
            }
            gesture = e.gesture();
            start = age;
            seq = newSeq;
        } else if (gesture != e.gesture()) {
            // Gesture changed under the same sequence number: hand over to it as well.
            prev = gesture;
            prevStart = start;
            switchAge = age;
            gesture = e.gesture();
            start = age;
        }
    }
}
