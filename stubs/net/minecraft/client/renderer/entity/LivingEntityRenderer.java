// Stand-in for Minecraft's living entity renderer (net.minecraft.client.renderer.entity.LivingEntityRenderer).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Poses the model from the entity each frame ({@code setupAnim}), draws it with
 * {@link #getRenderType}, then its layers, then the name tag.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        float bodyRot = entity.yBodyRot;
        float netHeadYaw = wrapDegrees(entity.getYHeadRot() - bodyRot);
        float headPitch = entity.getXRot();
        float age = entity.tickCount + partialTick;
        pose.mulPose(new Quaternionf().rotationY((180f - bodyRot) * ((float) Math.PI / 180f)));
        float scale = entity.getScale();
        pose.scale(scale, scale, scale);
        pose.scale(-1f, -1f, 1f);
        pose.translate(0f, -1.501f, 0f);
        // Limb swing follows the entity's horizontal speed.
        float limbAmount = Math.min(1f, (float) Math.sqrt(entity.getDeltaMovement().horizontalDistanceSqr()) * 4f);
        // Swing here is age times speed, unlike the game, which keeps walk position and speed on
        // the entity.
        float limbSwing = age * limbAmount;
        model.prepareMobModel(entity, limbSwing, limbAmount, partialTick);
        model.setupAnim(entity, limbSwing, limbAmount, age, netHeadYaw, headPitch);
        boolean visible = !entity.isInvisible();
        // Translucent and glowing are always false here, so translucent and outline types are
        // never picked; the game derives them from visibility to the viewer and glowing.
        RenderType type = getRenderType(entity, visible, false, false);
        // Overlay is always NO_OVERLAY, so the game's red hurt tint never shows.
        if (type != null) model.renderToBuffer(pose, buffers.getBuffer(type), light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(pose, buffers, light, entity, limbSwing, limbAmount, partialTick, age, netHeadYaw, headPitch);
            }
        }
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    @Nullable
    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = getTextureLocation(entity);
        if (translucent) return RenderType.itemEntityTranslucentCull(texture);
        if (bodyVisible) return model.renderType(texture);
        return glowing ? RenderType.outline(texture) : null;
    }

    @Override
    protected boolean shouldShowName(T entity) {
        return super.shouldShowName(entity) && !entity.isInvisible();
    }

    private static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
