// Stand-in for Mojang's vertex sink (com.mojang.blaze3d.vertex.VertexConsumer); pixels are not drawn here.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Every method is a no-op returning this, so {@code new VertexConsumer() {}} is a working sink. */
public interface VertexConsumer {
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(int argb) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }
}
