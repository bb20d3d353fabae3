/*
 * Drives one NPC's cartoon face from an Expression. Each call to update() looks up the
 * expression's Target pose and moves toward it: springs for brows, eye and pupil scale, gaze and
 * head pop, and exponential smoothing for lids, mouth and the sweat, tear, blush and vein amounts.
 * Timers for blinks, gaze darts and talking syllables run on the same age-derived dt. apply()
 * reads only the state left by the last update and writes it into named ModelPart overlays as
 * visibility, scale and offsets. Statue mode replaces all of this with a fixed neutral face.
 */
package com.melviro.client.model;

import com.melviro.entity.Expression;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Per-NPC facial performance state. */
public final class FaceRig {

    /**
     * The mouth shape to show; apply() maps each shape to one or more named mouth parts.
     */
    public enum Mouth { LINE, SMILE, FROWN, O, OPEN, GRIN, WAVY }

    /** Target pose an Expression asks the face to assume. */
    record Target(float browLY, float browRY, float browLRot, float browRRot,
                  float lidL, float lidR, float eyeScale, float pupilScale,
                  float pupilX, float pupilY, Mouth mouth, float mouthOpen,
                  boolean sweat, boolean tears, boolean blush, boolean xEyes,
                  boolean hearts, boolean vein, float tremble, boolean nervous) {}

    /**
     * Builds a plain pose: every effect flag is false, tremble is 0 and the face is not nervous.
     */
    private static Target t(float bly, float bry, float blr, float brr,
                            float ll, float lr, float eye, float pupil,
                            float px, float py, Mouth m, float open) {
        return new Target(bly, bry, blr, brr, ll, lr, eye, pupil, px, py, m, open,
                false, false, false, false, false, false, 0f, false);
    }

    /**
     * Copies every pose field from b and replaces only the effect flags, tremble and nervous.
     */
    private static Target with(Target b, boolean sweat, boolean tears, boolean blush,
                               boolean xEyes, boolean hearts, boolean vein,
                               float tremble, boolean nervous) {
        return new Target(b.browLY, b.browRY, b.browLRot, b.browRRot, b.lidL, b.lidR,
                b.eyeScale, b.pupilScale, b.pupilX, b.pupilY, b.mouth, b.mouthOpen,
                sweat, tears, blush, xEyes, hearts, vein, tremble, nervous);
    }

    /** Target face for each expression. */
    static Target target(Expression e) {
        // The switch expression has no default, so it only compiles while every Expression
        // constant has a case here. Brow rotations are in degrees, and apply() converts them. Lid
        // values run from 0 (open) to 1 (closed). A negative brow Y moves the brow up.
        return switch (e) {
            case NEUTRAL -> t(0f, 0f, 0f, 0f, 0.12f, 0.12f, 1f, 1f, 0f, 0f, Mouth.LINE, 0f);
            case HAPPY -> t(-0.3f, -0.3f, -6f, -6f, 0.22f, 0.22f, 1f, 1f, 0f, 0f, Mouth.SMILE, 0f);
            case ANGRY -> with(t(0.35f, 0.35f, 24f, 24f, 0.38f, 0.38f, 1f, 0.8f, 0f, 0.05f, Mouth.FROWN, 0f),
                    false, false, false, false, false, true, 0.03f, false);
            // Furious: wide eyes, bared teeth, trembling - the blowup face.
            case FURIOUS -> with(t(0.50f, 0.50f, 34f, 34f, 0.25f, 0.25f, 1.08f, 0.55f, 0f, 0f, Mouth.GRIN, 0.3f),
                    false, false, false, false, false, true, 0.12f, false);
            // Lids fully open with large eyes and small pupils; canBlink() also rules out blinking
            // while SHOCKED.
            case SHOCKED -> t(-0.85f, -0.85f, -8f, -8f, 0f, 0f, 1.38f, 0.42f, 0f, 0f, Mouth.O, 1f);
            case AWKWARD -> with(t(-0.15f, -0.5f, -12f, -4f, 0.28f, 0.22f, 1f, 0.85f, 0.45f, 0.05f, Mouth.WAVY, 0f),
                    true, false, false, false, false, false, 0f, true);
            case SAD -> with(t(-0.25f, -0.25f, -24f, -24f, 0.45f, 0.45f, 1f, 1f, 0f, 0.28f, Mouth.FROWN, 0f),
                    false, true, false, false, false, false, 0f, false);
            // Asymmetric brows; update() adds a periodic cock of the left brow on top of this
            // pose.
            case SMUG -> t(-0.4f, 0.15f, -6f, 14f, 0.52f, 0.42f, 1f, 0.9f, -0.2f, 0f, Mouth.SMILE, 0f);
            case BORED -> t(0.12f, 0.12f, -4f, -4f, 0.62f, 0.62f, 0.95f, 0.9f, 0.25f, -0.18f, Mouth.LINE, 0f);
            case PANIC -> with(t(-0.65f, -0.65f, -20f, -20f, 0f, 0f, 1.32f, 0.38f, 0f, 0f, Mouth.OPEN, 1f),
                    true, false, false, false, false, false, 0.2f, false);
            // xEyes hides the eyes and pupils, stops ordinary gaze darts and, with the O mouth,
            // shows the tongue.
            case DEAD -> with(t(-0.1f, -0.1f, -10f, -10f, 0f, 0f, 1f, 1f, 0f, 0f, Mouth.O, 0.4f),
                    false, false, false, true, false, false, 0f, false);
            // Lids at 1 close the eyes, which also stops blinking. update() overrides mouthOpen
            // with a sine.
            case LAUGH -> with(t(-0.35f, -0.35f, -8f, -8f, 1f, 1f, 1f, 1f, 0f, 0f, Mouth.GRIN, 0.85f),
                    false, false, true, false, false, false, 0f, false);
            case SUSPICIOUS -> t(-0.5f, 0.3f, -10f, 18f, 0.5f, 0.3f, 1f, 0.85f, 0.32f, 0f, Mouth.LINE, 0f);
            case WORRIED -> with(t(-0.35f, -0.35f, -18f, -18f, 0.1f, 0.1f, 1.06f, 0.8f, 0f, 0f, Mouth.WAVY, 0f),
                    true, false, false, false, false, false, 0f, true);
            case DETERMINED -> t(0.22f, 0.22f, 14f, 14f, 0.32f, 0.32f, 1f, 0.9f, 0f, 0f, Mouth.LINE, 0f);
            // hearts replaces the eyes with beating heart parts and stops both blinking and
            // ordinary darts.
            case ADORING -> with(t(-0.35f, -0.35f, -8f, -8f, 0.1f, 0.1f, 1.05f, 1f, 0f, 0f, Mouth.SMILE, 0f),
                    false, false, true, false, true, false, 0f, false);
            case SLEEPY -> t(0.15f, 0.15f, -6f, -6f, 1f, 1f, 1f, 1f, 0f, 0.2f, Mouth.O, 0.22f);
            case YAWN -> t(-0.5f, -0.5f, -12f, -12f, 0.92f, 0.92f, 1f, 1f, 0f, 0f, Mouth.OPEN, 1f);
        };
    }

    // ---------------------------------------------------------------- springs

    /** Semi-implicit Euler oscillator. */
    static final class Spring {
        /**
         * value and velocity are the mutable state; stiffness and damping are fixed per spring.
         */
        float value, velocity;
        final float stiffness, damping;
        Spring(float v, float k, float c) { value = v; stiffness = k; damping = c; }
        void step(float target, float dt) {
            // Splits dt into substeps of at most 0.25. For example, dt = 1 gives n = 4 and h =
            // 0.25, and the clamped maximum dt = 3 gives 12 substeps. When dt = 0, n = 1 and h =
            // 0, so nothing changes.
            int n = Math.max(1, (int) Math.ceil(dt / 0.25f));
            float h = dt / n;
            for (int i = 0; i < n; i++) {
                // Velocity is updated before position, and position then uses the new velocity.
                // Reversing these two lines would give explicit Euler, which tends to gain energy
                // and diverge.
                velocity += (stiffness * (target - value) - damping * velocity) * h;
                value += velocity * h;
            }
        }
        /** Adds an instantaneous velocity impulse. */
        void kick(float impulse) { velocity += impulse; }
    }

    /**
     * One random source per rig supplies the blink, dart and syllable timings.
     */
    private final RandomSource random = RandomSource.create();

    /**
     * Every damping value is well below critical (2·√k, about 1.48 for k = 0.55), so each spring
     * overshoots a little before settling.
     */
    private final Spring browLY = new Spring(0, 0.55f, 0.55f);
    private final Spring browRY = new Spring(0, 0.55f, 0.55f);
    private final Spring browLRot = new Spring(0, 0.50f, 0.60f);
    private final Spring browRRot = new Spring(0, 0.50f, 0.60f);
    /**
     * Damping is lowest here, so the eye-scale kick on SHOCKED or PANIC wobbles the most.
     */
    private final Spring eyeScale = new Spring(1, 0.60f, 0.38f);
    private final Spring pupilScale = new Spring(1, 0.60f, 0.55f);
    private final Spring pupilX = new Spring(0, 0.80f, 0.70f);
    private final Spring pupilY = new Spring(0, 0.80f, 0.70f);
    /** Momentary popped/jolted pose, driven by impulses and relaxing back to rest. */
    private final Spring headPop = new Spring(0, 0.70f, 0.40f);

    /**
     * Lids, mouth and fluids are not springs; update() eases them toward their targets
     * exponentially. The starting lids match the NEUTRAL pose.
     */
    private float lidL = 0.12f, lidR = 0.12f;
    private float mouthOpen = 0f;
    private float blush = 0f;
    private float sweatAmt = 0f;
    private float tearAmt = 0f;
    private float veinAmt = 0f;
    private Mouth mouth = Mouth.LINE;

    /**
     * The Target is cached so it is only looked up again when the expression changes.
     */
    private Target target = target(Expression.NEUTRAL);
    private Expression expression = Expression.NEUTRAL;
    private boolean statueMode;
    /**
     * NaN marks that no update has run yet, so the first dt is 0.
     */
    private float lastAge = Float.NaN;
    /**
     * Ticks since the current expression began; these drive the smug, panic and laugh cycles.
     */
    private float exprAge;

    /**
     * blinkIn counts down to the next blink. blinkT is the progress of the current blink in ticks,
     * and -1 means no blink is running.
     */
    private float blinkIn = 60f;
    private float blinkT = -1f;
    private boolean doubleBlink;
    /**
     * Countdown to the next gaze dart and the dart offset added to the pupil target.
     */
    private float dartIn = 40f;
    private float dartX, dartY;
    /**
     * talkPhase feeds the mouth sine, talkAmp is the current syllable's loudness and syllable is
     * the time left in that syllable.
     */
    private float talkPhase;
    private float talkAmp;
    private float syllable;

    /** Current facial tremble amount. */
    public float tremble;
    /** Current head-pop amount. */
    public float headPopValue;

    /**
     * age must grow over time. dt is taken from its difference, so calling update twice with the
     * same age advances nothing.
     */
    public void update(Expression expr, boolean talking, float age, boolean statue) {
        // A backward age gives dt = 0, and a long gap is capped at 3. For example, ages 10 and
        // then 10.5 give dt = 0.5.
        float dt = Float.isNaN(lastAge) ? 0 : Mth.clamp(age - lastAge, 0, 3f);
        lastAge = age;
        statueMode = statue;

        if (expr != expression) {
            Expression old = expression;
            expression = expr;
            target = target(expr);
            exprAge = 0;
            // Startled and angry states get a snap impulse on entry.
            if (expr == Expression.SHOCKED || expr == Expression.PANIC) {
                eyeScale.kick(0.35f);
                headPop.kick(0.9f);
                browLY.kick(-0.6f); browRY.kick(-0.6f);
                // Cancels any blink in progress and holds off the next one for 45 ticks.
                blinkT = -1f; blinkIn = 45f;
            } else if (expr == Expression.FURIOUS || expr == Expression.ANGRY) {
                headPop.kick(0.4f); // the face jolts as it settles into the scowl
            }
            // Coming out of SHOCKED into AWKWARD or WORRIED triggers a double blink.
            if (old == Expression.SHOCKED && (expr == Expression.AWKWARD || expr == Expression.WORRIED)) {
                startBlink(true);
            }
        }
        // exprAge advances even in statue mode, so expression cycles keep their timing.
        exprAge += dt;

        // The statue path sets spring values but leaves their velocities alone and freezes every
        // timer. When statue mode ends, motion resumes from the neutral values.
        if (statue) {
            snapTo(target(Expression.NEUTRAL));
            return;
        }

        Target tg = target;
        // Smug: an occasional brow cock - one raise of the eyebrow, then drop.
        float smugWiggle = 0f;
        if (expression == Expression.SMUG) {
            // Repeats every 70 ticks, and only the first 12 move the brow: one full sine period
            // scaled by -0.25. At cyc = 3 the offset is -0.25 (raised), and at cyc = 9 it is
            // +0.25.
            float cyc = exprAge % 70f;
            if (cyc < 12f) smugWiggle = (float) Math.sin(cyc / 12f * Math.PI * 2) * -0.25f;
        }
        browLY.step(tg.browLY + smugWiggle, dt);
        browRY.step(tg.browRY, dt);
        browLRot.step(tg.browLRot, dt);
        browRRot.step(tg.browRRot, dt);
        eyeScale.step(tg.eyeScale, dt);
        pupilScale.step(tg.pupilScale, dt);
        // headPop only ever moves through kicks and always springs back toward 0.
        headPop.step(0f, dt); // relaxes back to rest
        headPopValue = headPop.value;

        // Gaze darting - saccades snap fast then hold; nervous states flick constantly.
        dartIn -= dt;
        // When no branch applies (xEyes or hearts without nervous), dartIn stays at or below 0 and
        // the old dart offsets are kept.
        if (dartIn <= 0) {
            if (tg.nervous) {
                // Alternates sign on each dart, and the first dart from 0 goes to +0.45.
                dartX = dartX > 0 ? -0.45f : 0.45f; // hard flicks side to side
                dartY = (random.nextFloat() - 0.5f) * 0.1f;
                // nextInt(10) gives 0 to 9, so nervous darts come every 10 to 19 ticks.
                dartIn = 10 + random.nextInt(10);
            } else if (!tg.xEyes && !tg.hearts) {
                boolean drift = random.nextInt(3) == 0;
                dartX = drift ? (random.nextFloat() - 0.5f) * 0.5f : 0f;
                dartY = drift ? (random.nextFloat() - 0.5f) * 0.25f : 0f;
                // One dart in three drifts off-centre; the others re-centre the gaze. The next
                // dart comes in 25 to 84 ticks.
                dartIn = 25 + random.nextInt(60);
            }
        }
        // A nervous gaze ignores the pose's pupilX and uses only the dart offset.
        float px = tg.nervous ? dartX : tg.pupilX + dartX;
        pupilX.step(px, dt);
        pupilY.step(tg.pupilY + dartY, dt);

        // Blinking.
        float lidTargetL = tg.lidL, lidTargetR = tg.lidR;
        if (blinkT >= 0) {
            blinkT += dt;
            // The blink curve closes linearly over ticks 0 to 2, holds fully shut until 3, opens
            // over 3 to 5, and ends after 5. For example, blinkT = 1 gives 0.5 and blinkT = 4
            // gives 0.5.
            float b = blinkT < 2 ? blinkT / 2 : (blinkT < 3 ? 1f : Math.max(0, 1f - (blinkT - 3) / 2f));
            // Taking the max keeps lids that the pose already closes further from opening during a
            // blink.
            lidTargetL = Math.max(lidTargetL, b);
            lidTargetR = Math.max(lidTargetR, b);
            if (blinkT > 5) {
                blinkT = -1f;
                // A double blink restarts at 0 straight away, so the second blink follows the
                // first with no gap.
                if (doubleBlink) { doubleBlink = false; blinkT = 0; }
            }
        } else {
            blinkIn -= dt;
            // When canBlink is false, blinkIn stays at or below 0 and the blink is retried on
            // every update.
            if (blinkIn <= 0 && canBlink(tg)) startBlink(random.nextInt(6) == 0);
        }
        // Lids chase their target exponentially; during a blink they follow the blink curve directly.
        float lidRate = blinkT >= 0 ? 1f : 1f - (float) Math.exp(-dt * 0.45f);
        lidL += (lidTargetL - lidL) * lidRate;
        lidR += (lidTargetR - lidR) * lidRate;

        // Mouth.
        mouth = tg.mouth;
        float openTarget = tg.mouthOpen;
        if (talking) {
            // The phase speed is randomised between 0.85 and 1.15 on each update, so speech is not
            // metronomic.
            talkPhase += dt * (0.85f + random.nextFloat() * 0.3f);
            syllable -= dt;
            if (syllable <= 0) {
                talkAmp = 0.45f + random.nextFloat() * 0.55f; // per-syllable loudness
                syllable = 3 + random.nextInt(4);            // held over 3-6 ticks
            }
            // The opening ranges from 0.12 to 0.12 + talkAmp, at most 1.12, and the pose's own
            // opening counts at 60%. For example, talkAmp = 0.5 with |sin| = 1 gives 0.62.
            openTarget = Math.max(openTarget * 0.6f,
                    0.12f + talkAmp * Math.abs(Mth.sin(talkPhase)));
        } else if (expression == Expression.PANIC) {
            // PANIC without talking oscillates between 0.5 and 1.0.
            openTarget = 0.75f + 0.25f * Mth.sin(exprAge * 0.9f);
        } else if (expression == Expression.LAUGH) {
            // LAUGH without talking swings between 0.55 and 0.9.
            openTarget = 0.55f + 0.35f * Math.abs(Mth.sin(exprAge * 0.8f));
        }
        // The mouth covers about half the gap per tick (1 − e^(−0.7) ≈ 0.50).
        mouthOpen += (openTarget - mouthOpen) * (1f - (float) Math.exp(-dt * 0.7f));

        // Slow fluids.
        blush += ((tg.blush ? 1 : 0) - blush) * (1f - (float) Math.exp(-dt * 0.12f));
        // Each effect eases between 0 and 1 at its own rate: vein fastest (0.3), then sweat (0.2),
        // tears (0.15), and blush slowest (0.12).
        sweatAmt += ((tg.sweat ? 1 : 0) - sweatAmt) * (1f - (float) Math.exp(-dt * 0.2f));
        tearAmt += ((tg.tears ? 1 : 0) - tearAmt) * (1f - (float) Math.exp(-dt * 0.15f));
        veinAmt += ((tg.vein ? 1 : 0) - veinAmt) * (1f - (float) Math.exp(-dt * 0.3f));
        // Tremble is copied straight from the pose with no smoothing.
        tremble = tg.tremble;
    }

    private boolean canBlink(Target tg) {
        // Blinking is blocked for metaphor eyes, for poses whose left lid is already at least 0.9
        // closed, and while SHOCKED.
        return !tg.xEyes && !tg.hearts && tg.lidL < 0.9f && expression != Expression.SHOCKED;
    }

    private void startBlink(boolean twice) {
        blinkT = 0;
        doubleBlink = twice;
        // The next blink is scheduled 50 to 139 ticks from this blink's start, and one blink in
        // six is doubled.
        blinkIn = 50 + random.nextInt(90);
    }

    /**
     * Only the brows, eye scale and pupil scale come from tg. Pupils, lids, mouth and effects get
     * fixed values, and spring velocities are not touched.
     */
    private void snapTo(Target tg) {
        browLY.value = tg.browLY; browRY.value = tg.browRY;
        browLRot.value = tg.browLRot; browRRot.value = tg.browRRot;
        eyeScale.value = tg.eyeScale; pupilScale.value = tg.pupilScale;
        pupilX.value = 0; pupilY.value = 0;
        lidL = lidR = 0.2f; mouth = Mouth.LINE; mouthOpen = 0f;
        veinAmt = tearAmt = sweatAmt = 0f; blush = 0f; tremble = 0f; headPopValue = 0f;
    }

    // ---------------------------------------------------------------- apply

    private static final String[] MOUTHS = {"mouth_line", "mouth_open", "mouth_smile",
            "mouth_frown", "mouth_wavy", "mouth_o", "mouth_grin", "teeth", "tongue"};

    /** Drive the part overlays from current state. Call after the base pose, before rendering. */
    public void apply(Map<String, ModelPart> parts, boolean alwaysBlush, float age) {
        // In statue mode the neutral pose is used, so x-eyes and hearts are never shown.
        Target tg = statueMode ? target(Expression.NEUTRAL) : target;
        boolean xEyes = tg.xEyes, hearts = tg.hearts;

        // Keep eye and pupil scales within sane ranges.
        float es = Math.max(0.3f, eyeScale.value);
        // The pupil scale is limited to 0.2 to 1.4; the eye scale only has a floor of 0.3.
        float ps = Mth.clamp(pupilScale.value, 0.2f, 1.4f);

        // Every part name built here must be in the map. A missing key makes get() return null,
        // and the field writes then fail.
        for (String side : new String[]{"r", "l"}) {
            boolean left = side.equals("l");
            ModelPart eye = parts.get("eye_" + side);
            ModelPart pupil = parts.get("pupil_" + side);
            ModelPart lid = parts.get("lid_" + side);
            ModelPart brow = parts.get("brow_" + side);
            boolean eyesOpen = !xEyes && !hearts;
            eye.visible = eyesOpen;
            pupil.visible = eyesOpen;
            eye.xScale = es;
            eye.yScale = es;
            pupil.xScale = ps;
            pupil.yScale = ps;

            // Limit the pupil offset by the room left between the scaled pupil and the
            // scaled eye white, with a small minimum so the gaze still moves.
            float maxShift = 0.55f * es - 0.5f * ps;
            // Offsets are added with +=, so the parts must be reset to their base pose before each
            // call. For example, es = 1 and ps = 1 give maxShift = 0.05, the floor, while SHOCKED
            // values es = 1.38 and ps = 0.42 give about 0.55.
            pupil.x += Mth.clamp(pupilX.value, -1f, 1f) * Math.max(0.05f, maxShift);
            pupil.y += Mth.clamp(pupilY.value, -1f, 1f) * Math.max(0.05f, maxShift);

            float lidAmt = left ? lidL : lidR;
            // Lids below 0.02 are hidden rather than drawn as a sliver.
            lid.visible = eyesOpen && lidAmt > 0.02f;
            lid.xScale = es * 1.05f;
            lid.yScale = Mth.clamp(lidAmt, 0f, 1f) * es;
            // Shift the closing arc onto the scaled white.
            lid.y -= (es - 1f) * 1.05f;

            // Eyebrows: raised along with the eye scale, rotated mirror-wise, trembling when tense.
            float by = left ? browLY.value : browRY.value;
            float br = left ? browLRot.value : browRRot.value;
            brow.y += by - (es - 1f) * 0.9f;
            // Rotations are mirrored by negating the left side, and degrees are converted to
            // radians.
            brow.zRot = (left ? -1 : 1) * br * Mth.DEG_TO_RAD;
            if (tremble > 0) {
                // Uses the public tremble field; the left brow is offset by 1 radian so the two
                // brows do not shake in step.
                brow.y += Mth.sin(age * 5.1f + (left ? 1 : 0)) * tremble * 0.3f;
            }

            // Eye metaphors swap the geometry.
            ModelPart x1 = parts.get("xeye_" + side + "1");
            // Both strokes of the X share the xEyes flag.
            ModelPart x2 = parts.get("xeye_" + side + "2");
            x1.visible = xEyes;
            x2.visible = xEyes;
            ModelPart heart = parts.get("heart_" + side);
            heart.visible = hearts;
            if (hearts) {
                // Truncated sine: a heart beats, it does not oscillate. Slow and visible.
                float beat = 1f + 0.12f * Math.max(0f, Mth.sin(age * 0.5f));
                // The beat runs from 1 to 1.12; the negative half of the sine leaves the scale at
                // 1.
                heart.xScale = beat; heart.yScale = beat;
            }

            // Fluids.
            ModelPart b = parts.get("blush_" + side);
            // alwaysBlush sets a floor of 0.6 on top of the smoothed blush.
            float bs = Math.max(blush, alwaysBlush ? 0.6f : 0f);
            b.visible = bs > 0.05f;
            b.xScale = bs;
            // The height grows 20% faster than the width but is capped at 1. For example, bs = 0.6
            // gives a height of 0.72.
            b.yScale = Math.min(1f, bs * 1.2f);

            ModelPart tear = parts.get("tear_" + side);
            tear.visible = tearAmt > 0.05f;
            if (tear.visible) {
                // One tear runs its course per cycle, then the duct refills.
                float cycle = ((age + (left ? 7 : 0)) % 24f) / 24f;
                // The cycle repeats every 24 ticks with the left tear 7 ticks ahead. The tear
                // slides down 1.6 units and then jumps back to the top.
                tear.y += cycle * 1.6f;
                tear.yScale = tearAmt * (0.7f + 0.6f * cycle); // stretches as it falls
                tear.xScale = tearAmt;
            }
        }

        // Mouth: one shape visible at a time.
        for (String m : MOUTHS) parts.get(m).visible = false;
        // Talking can push the opening past 1, so it is capped at 1.2.
        float open = Mth.clamp(mouthOpen, 0f, 1.2f);
        switch (mouth) {
            case LINE, SMILE, FROWN, WAVY -> {
                String base = switch (mouth) {
                    case SMILE -> "mouth_smile";
                    case FROWN -> "mouth_frown";
                    case WAVY -> "mouth_wavy";
                    default -> "mouth_line";
                };
                // Above 0.1 the open mouth is shown. SMILE and FROWN keep their curve drawn on
                // top, while LINE and WAVY are replaced by it.
                if (open > 0.1f) {
                    ModelPart o = parts.get("mouth_open");
                    o.visible = true;
                    o.yScale = open;
                    // An open smile is drawn wider.
                    o.xScale = mouth == Mouth.SMILE ? 1.15f : 1f;
                    if (mouth == Mouth.SMILE || mouth == Mouth.FROWN) parts.get(base).visible = true;
                } else {
                    parts.get(base).visible = true;
                }
                if (mouth == Mouth.WAVY) {
                    ModelPart w = parts.get("mouth_wavy");
                    // The sway is applied even when the wavy part is hidden behind the open mouth.
                    w.x += Mth.sin(age * 0.6f) * 0.15f;
                }
            }
            case O -> {
                ModelPart o = parts.get("mouth_o");
                o.visible = true;
                // The O scales from 0.8 to 1.4 as the opening goes from 0 to 1.2.
                float s = 0.8f + open * 0.5f;
                o.xScale = s;
                o.yScale = s * (1f + 0.1f * Mth.sin(age * 0.7f));
                // X_X eyes: hang the tongue out, slack.
                if (xEyes) {
                    // Only an X-eyed face with an O mouth, as in DEAD, shows the tongue.
                    ModelPart t = parts.get("tongue");
                    t.visible = true;
                    t.yScale = 1f + 0.1f * Mth.sin(age * 0.3f);
                }
            }
            case OPEN -> {
                ModelPart o = parts.get("mouth_open");
                o.visible = true;
                // OPEN never shrinks below 0.3 high, and it widens from 1.1 to 1.28 as it opens.
                o.yScale = Math.max(0.3f, open);
                o.xScale = 1.1f + 0.15f * open;
            }
            case GRIN -> {
                ModelPart g = parts.get("mouth_grin");
                g.visible = true;
                // GRIN keeps at least 0.35 height and always shows the teeth.
                g.yScale = Math.max(0.35f, open);
                parts.get("teeth").visible = true;
            }
        }

        // Sweat: cycles run down the temple and thin out as they fall.
        ModelPart sweat = parts.get("sweat");
        sweat.visible = sweatAmt > 0.05f;
        if (sweat.visible) {
            // One shared sweat part cycles every 34 ticks, falling 2.2 units while it narrows and
            // lengthens.
            float cyc = (age % 34f) / 34f;
            sweat.y += cyc * 2.2f;
            sweat.xScale = sweatAmt * (1f - 0.2f * cyc);
            sweat.yScale = sweatAmt * (0.8f + 0.5f * cyc);
        }

        for (String v : new String[]{"vein_1", "vein_2"}) {
            ModelPart vp = parts.get(v);
            vp.visible = veinAmt > 0.05f;
            // Scales range from 0.85 to 1.15 times veinAmt, and the scale is set even while the
            // vein is hidden.
            float throb = veinAmt * (0.85f + 0.3f * Math.max(0, Mth.sin(age * 0.9f)));
            vp.xScale = throb;
            vp.yScale = throb;
        }
    }
}
