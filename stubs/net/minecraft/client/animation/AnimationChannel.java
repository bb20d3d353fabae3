// Stand-in for Minecraft's animation channel (net.minecraft.client.animation.AnimationChannel).
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** Keyframes driving one property (position, rotation or scale) of one bone. */
public record AnimationChannel(Target target, Keyframe... keyframes) {

    /** Applies an interpolated value to a part. */
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    /** Interpolates between keyframes[current] and keyframes[next] at alpha, scaled, into dest. */
    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int current, int next, float scale);
    }

    public static final class Targets {
        private Targets() {}

        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;
    }

    public static final class Interpolations {
        private Interpolations() {}

        public static final Interpolation LINEAR = (dest, alpha, keys, current, next, scale) -> {
            Vector3f a = keys[current].target(), b = keys[next].target();
            return a.lerp(b, alpha, dest).mul(scale);
        };

        public static final Interpolation CATMULLROM = (dest, alpha, keys, current, next, scale) -> {
            Vector3f p0 = keys[Math.max(0, current - 1)].target();
            Vector3f p1 = keys[current].target();
            Vector3f p2 = keys[next].target();
            Vector3f p3 = keys[Math.min(keys.length - 1, next + 1)].target();
            return dest.set(cr(alpha, p0.x(), p1.x(), p2.x(), p3.x()), cr(alpha, p0.y(), p1.y(), p2.y(), p3.y()),
                    cr(alpha, p0.z(), p1.z(), p2.z(), p3.z())).mul(scale);
        };

        private static float cr(float t, float p0, float p1, float p2, float p3) {
            return 0.5f * (2f * p1 + (p2 - p0) * t + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t * t
                    + (3f * p1 - p0 - 3f * p2 + p3) * t * t * t);
        }
    }
}
