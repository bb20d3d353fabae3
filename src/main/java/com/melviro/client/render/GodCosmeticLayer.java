package com.melviro.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.melviro.MelviRo;
import com.melviro.client.ClientPlayerGods;
import com.melviro.client.model.NpcGeometry;
import com.melviro.client.model.NpcModel;
import com.melviro.god.God;

import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Draws a player's god cosmetics on the player model: each god's head pieces follow
 * {@link PlayerModel#head}, and Hermes gets flapping wings on both legs. The parts come from the
 * NPC model, textured with the god's NPC texture. Nothing is drawn for invisible players or
 * players without a god. */
public class GodCosmeticLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final Map<String, ModelPart> parts;

    public GodCosmeticLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                            EntityModelSet models) {
        super(parent);
        this.parts = NpcGeometry.index(models.bakeLayer(NpcModel.LAYER));   // NPC model parts, by name
    }

    /** The NPC model parts worn on the head for each god. */
    private static String[] headParts(God g) {
        // Exhaustive switch without default: a new God constant won't compile until it has a case
        // here.
        return switch (g) {
            case ATHENA, ARES -> new String[]{"helmet", "crest"};
            case HERMES -> new String[]{"petasos", "hat_wing_r", "hat_wing_l"};
            case APOLLO -> new String[]{"wreath"};
            case HERA -> new String[]{"polos"};
            case ZEUS, POSEIDON, HADES -> new String[]{"crown"};
            case DEMETER, DIONYSUS, ARTEMIS, APHRODITE -> new String[]{"wreath"};
            case HEPHAESTUS -> new String[]{"beard_long", "mustache"};
            case HESTIA -> new String[]{"veil"};
        };
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buf, int light, AbstractClientPlayer player,
                       float lis, float las, float pt, float age, float yRot, float xRot) {
        God g = ClientPlayerGods.get(player.getId());
        if (g == null || player.isInvisible()) return;

        ResourceLocation tex = MelviRo.id("textures/entity/npc/" + g.id() + ".png");
        // No culling, so both faces of thin parts such as wings and brims are drawn.
        var consumer = buf.getBuffer(RenderType.entityCutoutNoCull(tex));
        PlayerModel<AbstractClientPlayer> model = this.getParentModel();

        for (String name : headParts(g)) {
            ModelPart part = parts.get(name);
            // Parts missing from the NPC model are skipped rather than failing.
            if (part == null) continue;
            pose.pushPose();
            model.head.translateAndRotate(pose);   // follow the player's head
            renderAlone(part, pose, consumer, light);
            pose.popPose();
        }
        // Hermes's leg wings follow each leg and flap over time; the yaw is mirrored per side.
        if (g == God.HERMES) {
            for (String side : new String[]{"r", "l"}) {
                // Both leg_wing_r and leg_wing_l must exist in the NPC model.
                ModelPart wing = parts.get("leg_wing_" + side);
                pose.pushPose();
                (side.equals("r") ? model.rightLeg : model.leftLeg).translateAndRotate(pose);
                // Swings between -0.25 and 0.25 radians, one cycle about every 10.5 ticks (2π /
                // 0.6).
                float flap = (float) Math.sin(age * 0.6f) * 0.25f;
                // Right wing ranges from -0.69 to -0.19 radians, left from 0.19 to 0.69, so both
                // open and close together.
                float rz = (side.equals("r") ? -0.44f : 0.44f) + (side.equals("r") ? -flap : flap);
                // The baked part is shared across players, so yRot is set every time before
                // drawing.
                wing.yRot = rz;
                renderAlone(wing, pose, consumer, light);
                pose.popPose();
            }
        }
    }

    /**
     * Forces the part visible for this draw, then restores the flag on the shared part.
     */
    private static void renderAlone(ModelPart part, PoseStack pose, VertexConsumer consumer, int light) {
        boolean vis = part.visible;
        part.visible = true;
        part.render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
        part.visible = vis;
    }
}
