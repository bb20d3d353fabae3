// Stand-in for Minecraft's animation keyframe (net.minecraft.client.animation.Keyframe).
package net.minecraft.client.animation;

import org.joml.Vector3f;

/** A value at a time (seconds) and how to interpolate towards it. */
public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}
