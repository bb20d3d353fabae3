package com.melviro.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.melviro.MelviRo;
import com.melviro.client.model.NpcAnimState;
import com.melviro.client.model.NpcModel;
import com.melviro.entity.AnimatedNpc;
import com.melviro.entity.BodyPose;
import com.melviro.entity.GodEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Renders {@link AnimatedNpc}s: statue and ghost variants, held items hidden during arm gestures
 * and while lying down, no nameplates, and a typewriter-style speech bubble above the head. The
 * bubble height follows the entity scale. */
public class NpcRenderer extends MobRenderer<AnimatedNpc, NpcModel> {
    public NpcRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new NpcModel(ctx.bakeLayer(NpcModel.LAYER)), 0.45f);
        // Held items, skipped while a gesture uses the arms or the NPC is lying down.
        addLayer(new ItemInHandLayer<>(this, ctx.getItemInHandRenderer()) {
            @Override
            public void render(PoseStack pose, MultiBufferSource buf, int light, AnimatedNpc e,
                               float lis, float las, float pt, float age, float yRot, float xRot) {
                switch (e.gesture()) {
                    // gestures that use the arms: draw no held item
                    case ARMS_CROSSED, FACEPALM, THINK, CHOKE, GASP, SWEAT, CLAP, LAUGH, PRAY, SHRUG,
                            FAINT, HAIR_FLIP, YAWN, STRETCH, MIRROR, BEARD_STROKE, FOOT_TAP -> {}
                    // Lying poses also hide held items, whatever the gesture.
                    default -> { if (e.bodyPose() != BodyPose.LIE_BACK && e.bodyPose() != BodyPose.LIE_FRONT)
                            super.render(pose, buf, light, e, lis, las, pt, age, yRot, xRot); }
                }
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(AnimatedNpc e) {
        String app = e.appearance().isEmpty() ? "mortal_0" : e.appearance();
        return MelviRo.id(e.isStatue()
                ? "textures/entity/npc/statue_" + app + ".png"
                : "textures/entity/npc/" + app + ".png");
    }

    @Override
    protected RenderType getRenderType(AnimatedNpc e, boolean body,
            boolean trans, boolean glow) {
        if (e.isGhost()) return RenderType.entityTranslucent(getTextureLocation(e));
        return super.getRenderType(e, body, trans, glow);
    }

    @Override
    protected float getShadowRadius(AnimatedNpc e) {
        return e.isGhost() ? 0f : super.getShadowRadius(e);   // ghosts cast no shadow
    }

    @Override
    protected boolean shouldShowName(AnimatedNpc e) {
        return false;   // no nameplates
    }

    @Override
    public void render(AnimatedNpc e, float yRot, float pt, PoseStack pose, MultiBufferSource buf, int light) {
        super.render(e, yRot, pt, pose, buf, light);
        String speech = e.speech();
        // Statues never show a bubble, even with speech set.
        if (!speech.isEmpty() && !e.isStatue()) renderBubble(e, speech, pt, pose, buf, light);
    }

    private void renderBubble(AnimatedNpc e, String text, float pt, PoseStack pose, MultiBufferSource buf, int light) {
        // Typewriter reveal: the start time is kept per entity and restarts when speechSeq changes.
        NpcAnimState anim = NpcAnimState.of(e);
        float now = e.tickCount + pt;
        // A new speechSeq restarts the reveal even when the text is the same.
        if (anim.speechSeq != e.speechSeq()) { anim.speechSeq = e.speechSeq(); anim.speechStart = now; }
        // About 1.6 characters per tick, and the +1 shows the first at once: 10 ticks in gives 17,
        // capped at the text length.
        int shown = Math.min(text.length(), (int) ((now - anim.speechStart) * 1.6f) + 1);
        Font font = getFont();
        List<String> lines = new ArrayList<>();
        // Wrapped at 140 font pixels; the full text is wrapped, not the typed part.
        for (FormattedText piece : font.getSplitter().splitLines(text, 140, Style.EMPTY))
            lines.add(piece.getString());
        if (lines.isEmpty()) return;
        // Sitting uses a fixed 1.45 instead of the bounding-box height.
        double standing = e.bodyPose() == BodyPose.SIT ? 1.45 : e.getBbHeight() + 0.45;
        standing *= e.getScale();   // scaled entities lift the bubble too
        int tint = 0xFF2A2A2A;   // default dark grey text
        // Alpha is forced to opaque; for example 0xFF8000 darkens to 0x723900.
        if (e instanceof GodEntity g && g.god() != null) tint = 0xFF000000 | darken(g.god().color);   // gods speak in a darkened tint of their colour
        pose.pushPose();
        // Each 10-pixel row is 0.24 blocks at the 0.024 scale, so the panel bottom lands at
        // standing height and extra lines grow upward.
        pose.translate(0, standing + lines.size() * 0.24, 0);
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        // Negative y flips the axis so font rows run downward, as in screen space.
        pose.scale(0.024f, -0.024f, 0.024f);
        Matrix4f mat = pose.last().pose();
        // the typed text is a prefix of the full wrap, so lines never reflow while typing
        int remaining = shown;
        int totalW = 0;
        // Width comes from the full lines, so the panel keeps its size while text types in.
        for (String line : lines) totalW = Math.max(totalW, font.width(line));
        float half = totalW / 2f;
        int panel = 0xE6F8F4E8;   // translucent cream panel
        float top = -3;
        float bottom = lines.size() * 10 + 1;
        float z = -0.6f;   // behind the text
        var bg = buf.getBuffer(RenderType.textBackground());
        bg.addVertex(mat, -half - 3, bottom, z).setColor(panel).setLight(light);
        bg.addVertex(mat, half + 3, bottom, z).setColor(panel).setLight(light);
        bg.addVertex(mat, half + 3, top, z).setColor(panel).setLight(light);
        bg.addVertex(mat, -half - 3, top, z).setColor(panel).setLight(light);
        // Tail: a 5-pixel point below the panel centre; the buffer takes quads, hence four
        // vertices.
        bg.addVertex(mat, -3, bottom, z).setColor(panel).setLight(light);
        bg.addVertex(mat, 0, bottom + 5, z).setColor(panel).setLight(light);
        bg.addVertex(mat, 3, bottom, z).setColor(panel).setLight(light);
        bg.addVertex(mat, 3, bottom, z).setColor(panel).setLight(light);   // repeated vertex closes the tail quad
        // Stops once the typed count runs out, so later lines stay undrawn.
        for (int i = 0; i < lines.size() && remaining > 0; i++) {
            String line = lines.get(i);
            String part = line.substring(0, Math.min(line.length(), remaining));
            // Each line break counts as one character, as if the wrap used up one space.
            remaining -= line.length() + 1;
            float x = -font.width(line) / 2f;   // centred over the full line, however much is typed
            font.drawInBatch(part, x, i * 10, tint, false, mat, buf,
                    Font.DisplayMode.POLYGON_OFFSET, 0, light);
        }
        pose.popPose();
    }

    private static int darken(int rgb) {
        int r = (int) (((rgb >> 16) & 0xFF) * 0.45), g = (int) (((rgb >> 8) & 0xFF) * 0.45), b = (int) ((rgb & 0xFF) * 0.45);
        return (r << 16) | (g << 8) | b;
    }
}
