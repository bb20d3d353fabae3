package com.melviro.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.melviro.block.GateBeamBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/** Draws a gate's beam: a slowly turning pillar of light in the block entity's colour, with a
 * bright core inside a faint, pulsing glow that fades out towards the top. */
public class GateBeamRenderer implements BlockEntityRenderer<GateBeamBlockEntity> {
    /** Beam height in blocks, counted from the bottom of the beam block. */
    private static final int HEIGHT = 64;

    public GateBeamRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(GateBeamBlockEntity be, float pt, PoseStack pose, MultiBufferSource buf, int light, int overlay) {
        // Game time plus the partial tick keeps the turn and the pulse smooth between ticks.
        float t = (be.getLevel() == null ? 0 : be.getLevel().getGameTime() % 24000L) + pt;
        int rgb = be.color();
        // The lightning type blends additively and needs no texture or light, so the beam glows
        // the same by day and by night.
        VertexConsumer vc = buf.getBuffer(RenderType.lightning());
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        // 1.5 degrees a tick: one full turn every 12 seconds.
        pose.mulPose(Axis.YP.rotationDegrees(t * 1.5f));
        Matrix4f mat = pose.last().pose();
        // Core: narrow and strong.
        prism(vc, mat, 0.14f, 0xD0, rgb);
        // Glow: twice as wide, breathing between alpha 0x28 and 0x50 about every 3 seconds.
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.1f);
        prism(vc, mat, 0.3f + 0.05f * pulse, (int) (0x28 + 0x28 * pulse), rgb);
        pose.popPose();
    }

    /** The four sides of a square prism of half-width {@code r}, from alpha {@code a} at the
     * bottom to nothing at the top. */
    private static void prism(VertexConsumer vc, Matrix4f m, float r, int a, int rgb) {
        int bottom = (a << 24) | rgb;
        int top = rgb;   // alpha 0
        side(vc, m, -r, -r, r, -r, bottom, top);
        side(vc, m, r, -r, r, r, bottom, top);
        side(vc, m, r, r, -r, r, bottom, top);
        side(vc, m, -r, r, -r, -r, bottom, top);
    }

    /** One upright quad, emitted in both windings so it shows from either side. */
    private static void side(VertexConsumer vc, Matrix4f m, float x1, float z1, float x2, float z2, int bottom, int top) {
        vc.addVertex(m, x1, 0, z1).setColor(bottom);
        vc.addVertex(m, x2, 0, z2).setColor(bottom);
        vc.addVertex(m, x2, HEIGHT, z2).setColor(top);
        vc.addVertex(m, x1, HEIGHT, z1).setColor(top);

        vc.addVertex(m, x1, HEIGHT, z1).setColor(top);
        vc.addVertex(m, x2, HEIGHT, z2).setColor(top);
        vc.addVertex(m, x2, 0, z2).setColor(bottom);
        vc.addVertex(m, x1, 0, z1).setColor(bottom);
    }

    /** The beam reaches far above its block, so it is drawn even when the block is off screen. */
    @Override
    public boolean shouldRenderOffScreen(GateBeamBlockEntity be) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }

    /** Culling box: the whole column, not just the block. */
    @Override
    public AABB getRenderBoundingBox(GateBeamBlockEntity be) {
        BlockPos p = be.getBlockPos();
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + HEIGHT, p.getZ() + 1);
    }
}
