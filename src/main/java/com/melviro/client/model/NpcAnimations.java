package com.melviro.client.model;

import com.melviro.entity.Gesture;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

import org.joml.Vector3f;

/**
 * A static table of one animation clip per gesture, built once when the class loads, plus the rule
 * for which clips keep their last pose.
 */
public final class NpcAnimations {

    /**
     * Static members only, so no instances.
     */
    private NpcAnimations(){}

    /**
     * Fluent builder over AnimationDefinition.Builder; every channel uses
     * Catmull-Rom interpolation.
     */
    static final class Anim {
        private final AnimationDefinition.Builder b;
        /**
         * The length is in the same time units as the keyframe times, and a key past the length
         * lies outside the clip.
         */
        private Anim(float len){ b = AnimationDefinition.Builder.withLength(len); }
        static Anim of(float len){ return new Anim(len); }
        /**
         * Changes the wrapped builder and returns this Anim, so it can be called anywhere in the
         * chain before build().
         */
        Anim loop(){ b.looping(); return this; }

        /** degree keys: t,x,y,z repeatedly in 4-float groups. */
        Anim rot(String bone, float... k){
            // Adds one rotation channel for the named bone. The name is passed as given, and
            // nothing here checks that the bone exists.
            b.addAnimation(bone, new AnimationChannel(AnimationChannel.Targets.ROTATION, frames(k,0)));
            return this;
        }
        /**
         * Same four-float layout as rot, but the x, y, z values are offsets converted with posVec.
         */
        Anim pos(String bone, float... k){
            b.addAnimation(bone, new AnimationChannel(AnimationChannel.Targets.POSITION, frames(k,1)));
            return this;
        }
        /**
         * Same four-float layout as rot, with the x, y, z values converted with scaleVec.
         */
        Anim scale(String bone, float... k){
            b.addAnimation(bone, new AnimationChannel(AnimationChannel.Targets.SCALE, frames(k,2)));
            return this;
        }
        /**
         * kind picks the converter: 0 is rotation, 1 is position, and any other value is treated
         * as scale. Keyframes keep the order in which they were passed, because nothing here sorts
         * them by time.
         */
        private static Keyframe[] frames(float[] k, int kind){
            List<Keyframe> list = new ArrayList<>();
            // Reads keys in groups of four: time, then x, y, z. A trailing group of fewer than
            // four floats is dropped without error. For example, 9 floats give two keyframes and
            // the last float is ignored, and an empty array gives a channel with no keyframes.
            for(int i=0;i+3<k.length;i+=4){
                Vector3f v = switch(kind){
                    // Rotation keys are written in degrees and go through degreeVec rather than
                    // being used as raw values.
                    case 0 -> KeyframeAnimations.degreeVec(k[i+1],k[i+2],k[i+3]);
                    case 1 -> KeyframeAnimations.posVec(k[i+1],k[i+2],k[i+3]);
                    // Scale is the fallback for any kind other than 0 or 1.
                    default -> KeyframeAnimations.scaleVec(k[i+1],k[i+2],k[i+3]);
                };
                // k[i] is the time of this keyframe, in the same units as the clip length given to
                // of(). Every channel is built with Catmull-Rom, so there is no per-key choice of
                // linear or step interpolation.
                list.add(new Keyframe(k[i], v, AnimationChannel.Interpolations.CATMULLROM));
            }
            // An empty list gives an empty array rather than null.
            return list.toArray(new Keyframe[0]);
        }
        /**
         * Builds the definition from every channel added so far. The loop flag applies only if
         * loop() was called first.
         */
        AnimationDefinition build(){ return b.build(); }
    }

    /** Rotation of the "whole" part when lying down. */
    static final float[] LIE_WHOLE = {-90f, 0f, 0f};   // -90° pitch
    /**
     * The lying pose is a -90 pitch on "whole" plus this lift. The collapse clip, ZAPPED, TRIP and
     * FAINT all end on "whole" rotation -90,0,0 and "whole" position 0,3,0, so those final frames
     * match these values. Change them together.
     */
    static final float LIE_LIFT = 3f;          // vertical offset while lying

    /**
     * Filled once by the static block and not changed after that. A gesture with no put below has
     * no entry, and get() returns null for it.
     */
    private static final Map<Gesture, AnimationDefinition> DEFS = new EnumMap<>(Gesture.class);

    static {
        // ---- full-body talk — torso/head add life over the facial flap ------
        DEFS.put(Gesture.TALK, Anim.of(2.4f).loop()
            // right hand gesticulates: raise / reach / chop / relax
            .rot("right_arm", 0,0,0,0, 0.6f,-28,-6,10, 1.2f,-12,0,6, 1.8f,-34,-12,14, 2.4f,0,0,0)
            // left hand idles with a counter-beat
            .rot("left_arm",  0,0,0,0, 0.9f,-16,4,-8, 1.6f,-6,0,-4, 2.4f,0,0,0)
            // head does subtle emphasis nods/turns on speech peaks
            .rot("head",      0,0,0,0, 0.6f,4,6,0, 1.2f,-2,-5,2, 1.8f,5,3,-2, 2.4f,0,0,0)
            // torso leans into the talk
            .rot("torso",     0,0,0,0, 1.2f,2,3,0, 2.4f,0,0,0)
            .build());

        // ---- gestures --------------------------------------------------------
        DEFS.put(Gesture.POINT, Anim.of(0.35f)
            .rot("right_arm", 0,0,0,0, 0.22f,-98,-4,2, 0.35f,-90,-6,0)
            .rot("torso",     0,0,0,0, 0.30f,-2,8,0)
            .rot("head",      0,0,0,0, 0.30f,-4,0,0)
            .build());

        // Action: ARMS_CROSSED (hold)
        DEFS.put(Gesture.ARMS_CROSSED, Anim.of(0.4f)
            .rot("right_arm", 0,0,0,0, 0.4f,-52,-48,0)
            .rot("left_arm",  0,0,0,0, 0.4f,-46,50,0)
            .rot("head",      0,0,0,0, 0.4f,-6,0,4)
            .build());

        // Action: FACEPALM — face into hand, head tilt, slight slump
        DEFS.put(Gesture.FACEPALM, Anim.of(2.0f)
            .rot("right_arm", 0,0,0,0, 0.30f,-141,-38,0, 1.5f,-141,-38,0, 2.0f,0,0,0)
            .rot("head",      0,0,0,0, 0.30f,16,0,0, 0.90f,20,6,4, 1.5f,18,-4,-2, 2.0f,0,0,0)
            .rot("torso",     0,0,0,0, 0.30f,8,0,0, 1.5f,8,0,0, 2.0f,0,0,0)
            .build());

        // Action: SHRUG — both shoulders up, elbows out, palms up
        DEFS.put(Gesture.SHRUG, Anim.of(1.3f)
            .rot("right_arm", 0,0,0,0, 0.25f,-28,10,48, 0.90f,-28,10,48, 1.30f,0,0,0)
            .rot("left_arm",  0,0,0,0, 0.25f,-28,-10,-48, 0.90f,-28,-10,-48, 1.30f,0,0,0)
            .rot("head",      0,0,0,0, 0.25f,-4,0,12, 0.90f,-4,0,12, 1.30f,0,0,0)
            .pos("torso",     0,0,0,0, 0.25f,0,0.6f,0, 0.90f,0,0.6f,0, 1.30f,0,0,0)
            .build());

        // Action: GASP — both hands claw up to chest, leaning back
        DEFS.put(Gesture.GASP, Anim.of(1.4f)
            .rot("right_arm", 0,0,0,0, 0.14f,-126,-33,0, 1.00f,-122,-30,0, 1.40f,0,0,0)
            .rot("left_arm",  0,0,0,0, 0.14f,-126,33,0, 1.00f,-122,30,0, 1.40f,0,0,0)
            .rot("torso",     0,0,0,0, 0.14f,-10,0,0, 1.00f,-6,0,0, 1.40f,0,0,0)
            .rot("head",      0,0,0,0, 0.14f,-10,0,0, 1.40f,0,0,0)
            .pos("whole",     0,0,0,0, 0.18f,0,0.5f,1.2f, 0.40f,0,0,1.5f, 1.40f,0,0,0)
            .build());

        // Action: LAUGH (loop) — body rocks back-and-forth, head tilts up
        DEFS.put(Gesture.LAUGH, Anim.of(0.6f).loop()
            .rot("torso",     0,-8,0,0, 0.15f,-14,0,2, 0.30f,-8,0,0, 0.45f,-14,0,-2, 0.60f,-8,0,0)
            .rot("head",      0,-16,0,0, 0.15f,-24,0,0, 0.30f,-16,0,0, 0.45f,-24,0,0, 0.60f,-16,0,0)
            .rot("right_arm", 0,-38,-32,0, 0.30f,-42,-30,0, 0.60f,-38,-32,0)
            .rot("left_arm",  0,-38,32,0, 0.30f,-42,30,0, 0.60f,-38,32,0)
            .build());

        // Action: CLAP (loop) — both arms move toward midline and snap out
        DEFS.put(Gesture.CLAP, Anim.of(0.5f).loop()
            .rot("right_arm", 0,-74,-24,0, 0.25f,-76,-44,0, 0.50f,-74,-24,0)
            .rot("left_arm",  0,-74,24,0, 0.25f,-76,44,0, 0.50f,-74,24,0)
            .rot("head",      0,-4,0,0, 0.25f,0,0,0, 0.50f,-4,0,0)
            .build());

        // Action: BOW — torso deep forward bow then recover
        DEFS.put(Gesture.BOW, Anim.of(1.8f)
            .rot("torso",     0,0,0,0, 0.45f,45,0,0, 1.20f,45,0,0, 1.80f,0,0,0)
            .rot("head",      0,0,0,0, 0.45f,12,0,0, 1.80f,0,0,0)
            .rot("right_arm", 0,0,0,0, 0.45f,-24,-30,0, 1.20f,-24,-30,0, 1.80f,0,0,0)
            .rot("left_arm",  0,0,0,0, 0.45f,-12,10,0, 1.80f,0,0,0)
            .build());

        // Action: SLAM — slow windup, whole-arm overhead swing, heavy hold
        DEFS.put(Gesture.SLAM, Anim.of(1.1f)
            .rot("right_arm", 0,0,0,0, 0.30f,-172,0,8, 0.42f,-42,-10,0, 0.80f,-42,-10,0, 1.10f,0,0,0)
            .rot("torso",     0,0,0,0, 0.30f,-10,0,0, 0.42f,16,0,0, 0.80f,10,0,0, 1.10f,0,0,0)
            .rot("head",      0,0,0,0, 0.30f,-10,0,0, 0.42f,10,0,0, 1.10f,0,0,0)
            .build());

        // Action: RAISE_WEAPON (hold last frame) — weapon snapped overhead
        DEFS.put(Gesture.RAISE_WEAPON, Anim.of(0.45f)
            .rot("right_arm", 0,0,0,0, 0.32f,-182,0,6, 0.45f,-175,0,5)
            .rot("left_arm",  0,0,0,0, 0.45f,-22,0,-22)
            .rot("torso",     0,0,0,0, 0.45f,-6,0,0)
            .rot("head",      0,0,0,0, 0.45f,-12,0,0)
            .build());

        // Action: CHOKE (loop) — both hands to throat, struggling twitch
        DEFS.put(Gesture.CHOKE, Anim.of(0.8f).loop()
            .rot("right_arm", 0,-106,-56,0, 0.20f,-110,-52,4, 0.40f,-104,-58,-3, 0.60f,-108,-54,3, 0.80f,-106,-56,0)
            .rot("left_arm",  0,-106,56,0, 0.20f,-104,58,-4, 0.40f,-110,52,3, 0.60f,-106,54,-3, 0.80f,-106,56,0)
            .rot("head",      0,-12,0,6, 0.20f,-18,6,-6, 0.40f,-12,-6,6, 0.60f,-16,4,-4, 0.80f,-12,0,6)
            .rot("torso",     0,6,0,0, 0.40f,12,0,0, 0.80f,6,0,0)
            .pos("whole",     0,0,0,0, 0.20f,0.6f,0,0, 0.40f,-0.5f,0,0, 0.60f,0.4f,0,0, 0.80f,0,0,0)
            .rot("right_leg", 0,0,0,0, 0.40f,-10,0,0, 0.80f,0,0,0)
            .rot("left_leg",  0,0,0,0, 0.40f,8,0,0, 0.80f,0,0,0)
            .build());

        // Action: COLLAPSE_BACK / COLLAPSE_FORWARD — shared crumple to the floor
        {
            // One definition serves both collapse directions. The keys below never differ by
            // direction. It ends lying down, with "whole" at -90 pitch and lifted 3 on y, the same
            // as LIE_WHOLE and LIE_LIFT.
            var collapse = Anim.of(1.2f)
                .rot("whole",     0,0,0,0, 0.25f,-8,0,0, 0.55f,-32,0,0, 0.85f,-95,0,0, 1.00f,-86,0,0, 1.20f,-90,0,0)
                .pos("whole",     0,0,0,0, 0.55f,0,0,0, 0.85f,0,3,0, 1.20f,0,3,0)
                .rot("right_arm", 0,0,0,0, 0.40f,-40,0,30, 0.85f,-20,0,80, 1.20f,0,0,70)
                .rot("left_arm",  0,0,0,0, 0.40f,-40,0,-30, 0.85f,-20,0,-80, 1.20f,0,0,-70)
                .rot("head",      0,0,0,0, 0.30f,-20,0,0, 0.85f,10,10,0, 1.20f,0,20,0)
                .rot("torso",     0,0,0,0, 0.30f,10,0,0, 0.85f,-5,0,0, 1.20f,0,0,0)
                .rot("right_leg", 0,0,0,0, 0.40f,-15,0,0, 1.20f,0,0,8)
                .rot("left_leg",  0,0,0,0, 0.40f,10,0,0, 1.20f,0,0,-8)
                .build();
            // The same object goes under both keys, so get() returns the identical instance for
            // both gestures, and any change to the keys here affects both.
            DEFS.put(Gesture.COLLAPSE_BACK, collapse);
            // Also shares the same clip length and looping flag. Neither collapse gesture loops,
            // and both are listed in holdsLastFrame.
            DEFS.put(Gesture.COLLAPSE_FORWARD, collapse);
        }

        // Action: ZAPPED — high-frequency electrocution shake then collapse
        DEFS.put(Gesture.ZAPPED, Anim.of(2.0f)
            .rot("whole",     0,0,0,0, 0.08f,0,0,4, 0.16f,0,0,-4, 0.24f,0,0,4, 0.32f,0,0,-4,
                             0.40f,0,0,4, 0.48f,0,0,-4, 0.56f,0,0,3, 0.64f,0,0,-3, 0.72f,0,0,3, 0.80f,0,0,-3, 1.00f,0,0,0,
                             1.50f,-95,0,0, 1.65f,-86,0,0, 1.80f,-90,0,0, 2.00f,-90,0,0)
            // lifted during the shake, then the lying offset once fallen
            .pos("whole",     0,0,0,0, 0.10f,0,1.5f,0, 1.00f,0,1.5f,0, 1.50f,0,3,0, 2.00f,0,3,0)
            .rot("right_arm", 0,0,0,0, 0.08f,-10,0,85, 0.16f,-20,0,75, 0.24f,-10,0,88, 0.32f,-20,0,76,
                             0.80f,-15,0,82, 1.50f,-20,0,80, 2.00f,0,0,70)
            .rot("left_arm",  0,0,0,0, 0.08f,-10,0,-85, 0.16f,-20,0,-75, 0.24f,-10,0,-88, 0.32f,-20,0,-76,
                             0.80f,-15,0,-82, 1.50f,-20,0,-80, 2.00f,0,0,-70)
            .rot("head",      0,0,0,0, 0.10f,-25,0,0, 0.30f,-20,5,0, 0.60f,-25,-5,0, 1.00f,-20,0,0, 2.00f,0,20,0)
            .rot("right_leg", 0,0,0,0, 0.10f,0,0,12, 1.00f,0,0,12, 2.00f,0,0,8)
            .rot("left_leg",  0,0,0,0, 0.10f,0,0,-12, 1.00f,0,0,-12, 2.00f,0,0,-8)
            .build());

        // Action: TRIP — stumble, arms flail, fall to the floor
        DEFS.put(Gesture.TRIP, Anim.of(1.3f)
            .rot("whole",     0,0,0,0, 0.20f,25,0,0, 0.35f,35,0,6, 0.55f,10,0,-4, 0.90f,-95,0,0, 1.05f,-85,0,0, 1.30f,-90,0,0)
            .pos("whole",     0,0,0,0, 0.20f,0,0,-2, 0.55f,0,1,-2, 0.90f,0,3,0, 1.30f,0,3,0)
            .rot("right_arm", 0,0,0,0, 0.15f,-170,0,0, 0.35f,-60,0,20, 0.55f,-170,0,10, 0.90f,-40,0,60, 1.30f,0,0,70)
            .rot("left_arm",  0,0,0,0, 0.15f,-60,0,-20, 0.35f,-170,0,-10, 0.55f,-60,0,-20, 0.90f,-40,0,-60, 1.30f,0,0,-70)
            .rot("right_leg", 0,0,0,0, 0.20f,-40,0,0, 0.40f,30,0,0, 0.90f,-20,0,6, 1.30f,0,0,8)
            .rot("left_leg",  0,0,0,0, 0.20f,30,0,0, 0.40f,-40,0,0, 0.90f,10,0,-6, 1.30f,0,0,-8)
            .rot("head",      0,0,0,0, 0.30f,20,0,0, 0.90f,-10,0,0, 1.30f,0,20,0)
            .build());

        // Action: FAINT — hand to brow, sway, then collapse to the floor
        DEFS.put(Gesture.FAINT, Anim.of(1.8f)
            .rot("right_arm", 0,0,0,0, 0.30f,-150,-24,0, 0.80f,-150,-24,0, 1.40f,-60,0,50, 1.80f,0,0,70)
            .rot("left_arm",  0,0,0,0, 0.50f,-20,0,-30, 1.40f,-30,0,-70, 1.80f,0,0,-70)
            .rot("head",      0,0,0,0, 0.30f,-25,0,10, 0.80f,-30,0,-8, 1.40f,0,10,0, 1.80f,0,20,0)
            .rot("torso",     0,0,0,0, 0.60f,-10,0,8, 1.20f,-4,0,0, 1.80f,0,0,0)
            .rot("whole",     0,0,0,0, 0.80f,-5,0,4, 1.30f,-60,0,0, 1.55f,-94,0,0, 1.65f,-87,0,0, 1.80f,-90,0,0)
            .pos("whole",     0,0,0,0, 0.80f,0,0,0, 1.55f,0,3,0, 1.80f,0,3,0)
            .rot("right_leg", 0,0,0,0, 1.00f,-20,0,0, 1.80f,0,0,8)
            .rot("left_leg",  0,0,0,0, 1.00f,-10,0,0, 1.80f,0,0,-8)
            .build());

        // Action: EAT (loop) — hand to mouth bite cycle
        DEFS.put(Gesture.EAT, Anim.of(0.9f).loop()
            .rot("right_arm", 0,-100,-30,0, 0.30f,-118,-36,0, 0.45f,-112,-34,0, 0.60f,-118,-36,0, 0.90f,-100,-30,0)
            .rot("head",      0,4,0,0, 0.30f,0,0,0, 0.60f,4,0,0, 0.90f,4,0,0)
            .build());

        // Action: WAVE — right arm raised with forearm oscillation
        DEFS.put(Gesture.WAVE, Anim.of(1.5f)
            .rot("right_arm", 0,0,0,0, 0.22f,-170,0,14, 0.40f,-170,0,42, 0.60f,-170,0,14, 0.80f,-170,0,42, 1.00f,-170,0,14, 1.50f,0,0,0)
            .rot("head",      0,0,0,0, 0.30f,-4,0,-8, 1.00f,-4,0,-8, 1.50f,0,0,0)
            .build());

        // Action: NOD — small head dip-and-return
        DEFS.put(Gesture.NOD, Anim.of(0.8f)
            .rot("head",      0,0,0,0, 0.15f,18,0,0, 0.35f,-4,0,0, 0.55f,15,0,0, 0.80f,0,0,0)
            .build());

        // Action: HEAD_SHAKE — side-to-side negation
        DEFS.put(Gesture.HEAD_SHAKE, Anim.of(0.8f)
            .rot("head",      0,0,0,0, 0.12f,0,22,0, 0.30f,0,-22,0, 0.48f,0,18,0, 0.66f,0,-12,0, 0.80f,0,0,0)
            .build());

        // Action: THINK (hold) — hand to chin, head tilt
        DEFS.put(Gesture.THINK, Anim.of(0.45f)
            .rot("right_arm", 0,0,0,0, 0.45f,-107,-45,0)
            .rot("left_arm",  0,0,0,0, 0.45f,-48,42,0)
            .rot("head",      0,0,0,0, 0.45f,8,0,9)
            .build());

        // Action: CHEER (loop) — both arms pumping overhead, bouncing
        DEFS.put(Gesture.CHEER, Anim.of(0.6f).loop()
            .rot("right_arm", 0,-166,0,18, 0.30f,-176,0,26, 0.60f,-166,0,18)
            .rot("left_arm",  0,-166,0,-18, 0.30f,-176,0,-26, 0.60f,-166,0,-18)
            .pos("whole",     0,0,0,0, 0.15f,0,1.8f,0, 0.30f,0,0,0, 0.45f,0,1.2f,0, 0.60f,0,0,0)
            .rot("head",      0,-12,0,0, 0.30f,-18,0,0, 0.60f,-12,0,0)
            .build());

        // Action: PRAY (loop) — hands together, head bow
        DEFS.put(Gesture.PRAY, Anim.of(3.0f).loop()
            .rot("right_arm", 0,-160,0,18, 1.50f,-150,0,24, 3.00f,-160,0,18)
            .rot("left_arm",  0,-160,0,-18, 1.50f,-150,0,-24, 3.00f,-160,0,-18)
            .rot("torso",     0,8,0,0, 1.50f,30,0,0, 3.00f,8,0,0)
            .rot("head",      0,-12,0,0, 1.50f,18,0,0, 3.00f,-12,0,0)
            .build());

        // Action: READ_SCROLL (hold) — both arms out, head tipped down
        DEFS.put(Gesture.READ_SCROLL, Anim.of(0.45f)
            .rot("right_arm", 0,0,0,0, 0.45f,-42,-18,0)
            .rot("left_arm",  0,0,0,0, 0.45f,-38,18,0)
            .rot("head",      0,0,0,0, 0.45f,22,0,0)
            .build());

        // Action: SING (loop) — expressive arms, swaying head and torso
        DEFS.put(Gesture.SING, Anim.of(1.2f).loop()
            .rot("right_arm", 0,-40,0,58, 0.60f,-52,0,66, 1.20f,-40,0,58)
            .rot("left_arm",  0,-40,0,-58, 0.60f,-52,0,-66, 1.20f,-40,0,-58)
            .rot("head",      0,-16,0,4, 0.60f,-20,0,-4, 1.20f,-16,0,4)
            .rot("torso",     0,-6,0,3, 0.60f,-8,0,-3, 1.20f,-6,0,3)
            .build());

        // Action: RUN (loop) — alternating leg and arm swing, slight lean and bob
        DEFS.put(Gesture.RUN, Anim.of(0.4f).loop()
            .rot("right_leg", 0,-55,0,0, 0.20f,55,0,0, 0.40f,-55,0,0)
            .rot("left_leg",  0,55,0,0, 0.20f,-55,0,0, 0.40f,55,0,0)
            .rot("right_arm", 0,55,0,0, 0.20f,-65,0,0, 0.40f,55,0,0)
            .rot("left_arm",  0,-65,0,0, 0.20f,55,0,0, 0.40f,-65,0,0)
            .rot("torso",     0,14,0,0, 0.20f,16,0,0, 0.40f,14,0,0)
            .pos("whole",     0,0,0,0, 0.10f,0,1,0, 0.20f,0,0,0, 0.30f,0,1,0, 0.40f,0,0,0)
            .build());

        // Theatrical: FLEX — both arms out and up, pulsing biceps flex, torso lifted.
        DEFS.put(Gesture.FLEX, Anim.of(1.8f)
            .rot("right_arm", 0,0,0,0,  0.25f,-20,0,100, 0.5f,-35,0,110,  0.75f,-20,0,100, 1.0f,-35,0,110, 1.4f,-20,0,100, 1.8f,0,0,0)
            .rot("left_arm",  0,0,0,0,  0.25f,-20,0,-100, 0.5f,-35,0,-110,  0.75f,-20,0,-100, 1.0f,-35,0,-110, 1.4f,-20,0,-100, 1.8f,0,0,0)
            .rot("head",      0,0,0,0,  0.25f,-12,0,0, 1.4f,-12,0,0, 1.8f,0,0,0)
            .pos("torso",     0,0,0,0,  0.25f,0,0.5f,0, 1.4f,0,0.5f,0, 1.8f,0,0,0)
            .build());

        // Theatrical: HAIR_FLIP — head whips back and to the side, arm flips the hair back.
        DEFS.put(Gesture.HAIR_FLIP, Anim.of(1.2f)
            .rot("head",      0,0,0,0,    0.20f,-10,30,0,  0.40f,-22,-24,0,  0.70f,-8,-10,0,  1.2f,0,0,0)
            .rot("right_arm", 0,0,0,0,    0.20f,-150,0,24, 0.5f,-60,0,20,  1.2f,0,0,0)
            .rot("hair_back", 0,0,0,0,    0.3f,-40,0,0,    0.6f,10,0,0,    1.2f,0,0,0)
            .build());

        // Theatrical: STAND_UP — from a seated pose with legs forward up to standing.
        DEFS.put(Gesture.STAND_UP, Anim.of(0.7f)
            .rot("right_leg", 0,-90,5,0, 0.6f,0,0,0)
            .rot("left_leg",  0,-90,-5,0, 0.6f,0,0,0)
            .rot("skirt_short", 0,-80,0,0, 0.6f,0,0,0)
            .rot("skirt_long",  0,-85,0,0, 0.6f,0,0,0)
            .pos("whole",     0,0,-12,0, 0.6f,0,0,0)
            .rot("torso",     0,0,0,0,   0.25f,16,0,0, 0.7f,0,0,0)
            .build());

        // Theatrical: LOOK_AROUND — turns head to one side then the other.
        DEFS.put(Gesture.LOOK_AROUND, Anim.of(2.6f)
            .rot("head", 0,0,0,0,  0.4f,0,45,0,  1.1f,0,45,0,  1.5f,0,-45,0,  2.2f,0,-45,0, 2.6f,0,0,0)
            .build());

        // Theatrical: SWEAT — hand wipes brow from the side.
        DEFS.put(Gesture.SWEAT, Anim.of(1.6f)
            .rot("right_arm", 0,0,0,0, 0.3f,-165,0,-22,  0.5f,-165,0,-30,  0.7f,-165,0,-20,  0.9f,-165,0,-30,  1.2f,-165,0,-22,  1.6f,0,0,0)
            .rot("head",      0,0,0,0, 0.3f,6,0,-8,  1.2f,6,0,-8,  1.6f,0,0,0)
            .build());

        // Theatrical: KNEEL — empty clip with no channels.
        DEFS.put(Gesture.KNEEL, Anim.of(0.1f).build());

        // Theatrical: YAWN — head tips back, hand to mouth, other arm lifts slightly.
        DEFS.put(Gesture.YAWN, Anim.of(2.0f)
            .rot("head",      0,0,0,0,   0.4f,-18,0,0, 1.2f,-22,0,3, 1.8f,-4,0,0,  2.0f,0,0,0)
            .rot("right_arm", 0,0,0,0,   0.4f,-118,-42,0, 1.3f,-118,-42,0, 1.8f,0,0,0)
            .rot("left_arm",  0,0,0,0,   0.5f,-20,0,-24, 1.3f,-22,0,-28,  1.8f,0,0,0)
            .rot("torso",     0,0,0,0,   0.5f,-6,0,0,  1.3f,-6,0,0,  1.8f,0,0,0)
            .build());

        // Theatrical: DOZE — nodded-off doze with slow bob.
        DEFS.put(Gesture.DOZE, Anim.of(3.2f).loop()
            .rot("head",      0,26,0,6,    1.6f,31,0,8,    3.2f,26,0,6)
            .rot("torso",     0,8,0,0,     1.6f,10,0,0,    3.2f,8,0,0)
            .rot("right_arm", 0,-8,0,6,    1.6f,-6,0,6,    3.2f,-8,0,6)
            .rot("left_arm",  0,-8,0,-6,   1.6f,-6,0,-6,   3.2f,-8,0,-6)
            .build());

        // Theatrical: STRETCH — arms up and wide, torso and head lean back.
        DEFS.put(Gesture.STRETCH, Anim.of(2.4f)
            .rot("right_arm", 0,0,0,0,    0.5f,-170,0,18, 1.4f,-176,0,10, 2.0f,-30,0,20, 2.4f,0,0,0)
            .rot("left_arm",  0,0,0,0,    0.5f,-170,0,-18, 1.4f,-176,0,-10, 2.0f,-30,0,-20, 2.4f,0,0,0)
            .rot("torso",     0,0,0,0,    0.6f,-12,0,0,  1.4f,-14,0,0,  2.4f,0,0,0)
            .rot("head",      0,0,0,0,    0.6f,-16,0,0,  1.4f,-18,0,0,  2.4f,0,0,0)
            .build());

        // Theatrical: FOOT_TAP — arms crossed while one foot taps; subtle head bob.
        DEFS.put(Gesture.FOOT_TAP, Anim.of(0.6f).loop()
            .rot("right_arm", 0,-52,-48,0, 0.6f,-52,-48,0)
            .rot("left_arm",  0,-46,50,0,  0.6f,-46,50,0)
            .rot("right_leg", 0,0,0,0,     0.15f,-12,0,0, 0.3f,0,0,0,  0.6f,0,0,0)
            .rot("head",      0,-4,0,4,    0.15f,-2,0,4,  0.3f,-4,0,4,  0.6f,-4,0,4)
            .build());

        // Theatrical: BEARD_STROKE (loop) — hand strokes beard slowly, thoughtful lean.
        DEFS.put(Gesture.BEARD_STROKE, Anim.of(1.6f).loop()
            .rot("right_arm", 0,-104,-42,0, 0.4f,-112,-40,0, 0.8f,-104,-42,0, 1.2f,-112,-40,0, 1.6f,-104,-42,0)
            .rot("left_arm",  0,-40,40,0,   1.6f,-40,40,0)
            .rot("head",      0,-6,8,6,     0.8f,-4,10,6, 1.6f,-6,8,6)
            .build());

        // Theatrical: HICCUP — single short body jerk.
        DEFS.put(Gesture.HICCUP, Anim.of(0.7f)
            .pos("whole",     0,0,0,0, 0.07f,0,1.4f,0,  0.20f,0,0,0,  0.70f,0,0,0)
            .rot("head",      0,0,0,0,  0.07f,-14,0,-6, 0.30f,-4,0,-2, 0.70f,0,0,0)
            .rot("right_arm", 0,0,0,0,  0.07f,-20,0,14, 0.30f,-6,0,4,  0.70f,0,0,0)
            .rot("left_arm",  0,0,0,0,  0.07f,-20,0,-14, 0.30f,-6,0,-4, 0.70f,0,0,0)
            .rot("torso",     0,0,0,0,  0.07f,-6,0,0,  0.70f,0,0,0)
            .build());

        // Theatrical: TINKER — one arm holds the work, the other adjusts/taps with a small rhythmic jiggle.
        DEFS.put(Gesture.TINKER, Anim.of(0.8f).loop()
            .rot("left_arm",  0,-62,22,0, 0.8f,-62,22,0)
            .rot("right_arm", 0,-70,-20,0, 0.2f,-88,-22,0, 0.4f,-70,-20,0, 0.6f,-88,-22,0, 0.8f,-70,-20,0)
            .rot("head",      0,24,0,0,    0.4f,26,0,0,  0.8f,24,0,0)
            .rot("torso",     0,6,0,0,     0.8f,6,0,0)
            .build());

        // Theatrical: MIRROR (loop) — one hand holds up a mirror, head turns to preen, other hand touches hair.
        DEFS.put(Gesture.MIRROR, Anim.of(2.4f).loop()
            .rot("left_arm",  0,-112,26,0, 2.4f,-112,26,0)
            .rot("head",      0,-4,-10,-8, 0.6f,-6,-18,-10, 1.2f,-4,-6,6, 1.8f,-6,-14,8, 2.4f,-4,-10,-8)
            .rot("right_arm", 0,0,0,0,     0.9f,-150,0,24, 1.3f,-150,0,20, 1.8f,0,0,0, 2.4f,0,0,0)
            .build());

        // Theatrical: PUSH — both hands forward, leaning into a repeated shove.
        DEFS.put(Gesture.PUSH, Anim.of(1.2f).loop()
            .rot("right_arm", 0,-88,-8,0,   0.6f,-94,-8,0,  1.2f,-88,-8,0)
            .rot("left_arm",  0,-88,8,0,    0.6f,-94,8,0,    1.2f,-88,8,0)
            .rot("torso",     0,22,0,0,     0.6f,26,0,0,  1.2f,22,0,0)
            .rot("head",      0,-18,0,0,     0.6f,-22,0,0, 1.2f,-18,0,0)
            .rot("right_leg", 0,-24,0,0,      0.6f,18,0,0, 1.2f,-24,0,0)
            .rot("left_leg",  0,18,0,0,      0.6f,-24,0,0, 1.2f,18,0,0)
            .build());

        // Theatrical: FLAP — arms beat like wings with a small bounce.
        DEFS.put(Gesture.FLAP, Anim.of(0.5f).loop()
            .rot("right_arm", 0,0,0,105,  0.25f,0,0,55,  0.5f,0,0,105)
            .rot("left_arm",  0,0,0,-105, 0.25f,0,0,-55, 0.5f,0,0,-105)
            .rot("head",      0,-10,0,0,   0.5f,-10,0,0)
            .pos("whole",     0,0,0,0,    0.25f,0,0.7f,0, 0.5f,0,0,0)
            .build());

        // Theatrical: STRUM — mimes plucking a guitar: one hand holds the neck while the other strums, head bobs in time.
        DEFS.put(Gesture.STRUM, Anim.of(0.6f).loop()
            .rot("left_arm",  0,-72,24,0, 0.6f,-72,24,0)
            .rot("right_arm", 0,-50,-20,0, 0.15f,-38,-32,0, 0.3f,-50,-20,0, 0.45f,-38,-32,0, 0.6f,-50,-20,0)
            .rot("head",      0,10,0,-6,  0.3f,10,0,6, 0.6f,10,0,-6)
            .build());

        // Theatrical: ADMIRE (loop) — leaning in to gaze at something, head sways gently.
        DEFS.put(Gesture.ADMIRE, Anim.of(3.0f).loop()
            .rot("torso",     0,24,0,0, 1.5f,28,0,0, 3.0f,24,0,0)
            .rot("head",      0,32,0,-5, 1.5f,36,0,5, 3.0f,32,0,-5)
            .rot("right_arm", 0,-34,0,10, 1.5f,-38,0,10, 3.0f,-34,0,10)
            .rot("left_arm",  0,-34,0,-10, 1.5f,-38,0,-10, 3.0f,-34,0,-10)
            .build());

        // Theatrical: LANTERN — arm held up with the lantern, head scans side-to-side; other hand idles.
        DEFS.put(Gesture.LANTERN, Anim.of(3.0f).loop()
            .rot("right_arm", 0,-150,0,8, 3.0f,-150,0,8)
            .rot("left_arm",  0,0,0,-10,  3.0f,0,0,-10)
            .rot("head",      0,-6,-30,0, 1.5f,-6,30,0, 3.0f,-6,-30,0)
            .build());

        // Theatrical: ROW — both arms pull through a rowing stroke; torso swings with it.
        DEFS.put(Gesture.ROW, Anim.of(1.8f).loop()
            .rot("right_arm", 0,-62,18,0, 0.9f,-18,30,0, 1.8f,-62,18,0)
            .rot("left_arm",  0,-74,-22,0, 0.9f,-34,-6,0, 1.8f,-74,-22,0)
            .rot("torso",     0,14,0,0,  0.9f,2,12,0, 1.8f,14,0,0)
            .rot("head",      0,-10,0,0, 0.9f,-2,-8,0, 1.8f,-10,0,0)
            .build());

        // Theatrical: DRUM_FINGERS — mimes tapping a table: one hand drums, the other rests at the chin.
        DEFS.put(Gesture.DRUM_FINGERS, Anim.of(0.4f).loop()
            .rot("right_arm", 0,-34,0,-6, 0.1f,-40,0,-6, 0.2f,-34,0,-6, 0.3f,-40,0,-6, 0.4f,-34,0,-6)
            .rot("left_arm",  0,-107,45,0, 0.4f,-107,45,0)
            .rot("head",      0,10,-8,-10, 0.4f,10,-8,-10)
            .build());
    }

    /**
     * Returns the instance shared by all callers, not a fresh one. The result is null for a
     * gesture that was never registered.
     */
    public static AnimationDefinition get(Gesture g){ return DEFS.get(g); }
    /** Whether the gesture keeps its final pose after its clip ends. */
    public static boolean holdsLastFrame(Gesture g){
        // A null gesture throws NullPointerException here, because the switch is on an enum. Every
        // gesture listed ends its clip away from the all-zero rest pose. Every non-looping gesture
        // left out, such as FACEPALM, BOW or WAVE, ends on all-zero frames. A new one-shot clip
        // that ends away from zero therefore needs an entry here.
        return switch(g){
            // KNEEL is listed even though its clip has no channels, so holding its last frame adds
            // no bone motion from this table.
            case POINT, ARMS_CROSSED, RAISE_WEAPON, THINK, READ_SCROLL, KNEEL,
                 COLLAPSE_BACK, COLLAPSE_FORWARD, ZAPPED, TRIP, FAINT -> true;
            // Looping clips and any gesture missing from the list above fall through to false.
            default -> false;
        };
    }
}
