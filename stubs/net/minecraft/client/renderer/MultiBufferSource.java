// Stand-in for Minecraft's buffer source (net.minecraft.client.renderer.MultiBufferSource).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    /** A source whose buffers draw nothing (there are no pixels in the stand-in). */
    MultiBufferSource NONE = type -> new VertexConsumer() {};

    VertexConsumer getBuffer(RenderType type);
}
