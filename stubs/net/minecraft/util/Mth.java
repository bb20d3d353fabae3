// Stand-in for Minecraft's math helpers (net.minecraft.util.Mth).
package net.minecraft.util;

/** Small math helpers on floats and doubles. */
public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    private Mth() {}

    /**
     * Exact Math.sin here, unlike the game's Mth.sin, which reads a precomputed lookup table and
     * so returns slightly rounded values.
     */
    public static float sin(float v) { return (float) Math.sin(v); }

    public static float cos(float v) { return (float) Math.cos(v); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static int abs(int v) { return Math.abs(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float from, float to) { return from + t * (to - from); }

    public static double lerp(double t, double from, double to) { return from + t * (to - from); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    /** An angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static double nextDouble(RandomSource r, double min, double max) { return min >= max ? min : r.nextDouble() * (max - min) + min; }
}
