// Stand-in for Minecraft's keyframe animation player (net.minecraft.client.animation.KeyframeAnimations).
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** Samples a clip at a time and adds the interpolated values onto the model's parts. */
public final class KeyframeAnimations {
    private KeyframeAnimations() {}

    private static final float DEG_TO_RAD = (float) Math.PI / 180f;

    public static void animate(HierarchicalModel<?> model, AnimationDefinition def, long millis, float scale, Vector3f cache) {
        float seconds = millis / 1000f;
        if (def.looping() && def.lengthInSeconds() > 0) seconds = seconds % def.lengthInSeconds();
        for (Map.Entry<String, List<AnimationChannel>> bone : def.boneAnimations().entrySet()) {
            ModelPart part = model.getAnyDescendantWithName(bone.getKey()).orElse(null);
            if (part == null) continue;
            for (AnimationChannel channel : bone.getValue()) {
                Keyframe[] keys = channel.keyframes();
                if (keys.length == 0) continue;
                // The last key at or before the time; the next one after it (or itself at the end).
                int current = 0;
                for (int i = 0; i < keys.length; i++) if (keys[i].timestamp() <= seconds) current = i;
                int next = Math.min(keys.length - 1, current + 1);
                float span = keys[next].timestamp() - keys[current].timestamp();
                float alpha = span > 0 ? Math.max(0f, Math.min(1f, (seconds - keys[current].timestamp()) / span)) : 0f;
                keys[next].interpolation().apply(cache, alpha, keys, current, next, scale);
                channel.target().apply(part, cache);
            }
        }
    }

    /** A position offset; model Y points down, so y is flipped. */
    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    /** A rotation given in degrees, kept in radians. */
    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f(x * DEG_TO_RAD, y * DEG_TO_RAD, z * DEG_TO_RAD);
    }

    /** A scale factor, kept as the offset from 1. */
    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1), (float) (y - 1), (float) (z - 1));
    }
}
