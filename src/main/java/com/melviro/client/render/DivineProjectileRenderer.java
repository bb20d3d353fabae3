/*
 * Draws the projectile entity as its item stack in the ground display form, scaled by the entity's
 * scale and turned to face the camera. When the entity reports spins(), it also turns the item
 * each frame, then lets the base renderer add its own extras.
 */
package com.melviro.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.melviro.entity.DivineProjectile;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

/** Renders a {@link DivineProjectile} as a camera-facing item, optionally spinning. */
public class DivineProjectileRenderer extends EntityRenderer<DivineProjectile> {
    private final ItemRenderer items;

    public DivineProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.items = ctx.getItemRenderer();
    }

    @Override
    protected int getBlockLightLevel(DivineProjectile e, BlockPos p) {
        return 15;   // always fully lit
    }

    @Override
    public void render(DivineProjectile e, float yaw, float pt, PoseStack pose, MultiBufferSource buf, int light) {
        // Hide it for its first ticks while it is still right in front of the camera.
        if (e.tickCount < 2 && entityRenderDispatcher.camera.getEntity().distanceToSqr(e) < 9) {
            // The 9 is a squared distance, so the item stays hidden during ticks 0 and 1 only
            // while it is within 3 blocks of the camera entity.
            return;
        }
        pose.pushPose();
        float s = e.getScale();
        pose.scale(s, s, s);
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        if (e.spins()) {
            // Applied after the camera orientation, so the spin turns in the screen plane: 40
            // degrees per tick, a full turn every 9 ticks, with the partial tick keeping motion
            // smooth between ticks.
            pose.mulPose(Axis.ZP.rotationDegrees((e.tickCount + pt) * 40f));
        }
        // The entity id is the render seed, so models with random variation stay stable for each
        // projectile.
        items.renderStatic(e.getItem(), ItemDisplayContext.GROUND, light, OverlayTexture.NO_OVERLAY,
                pose, buf, e.level(), e.getId());
        pose.popPose();
        // Popped first so the base renderer's drawing is not scaled or rotated.
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override
    public ResourceLocation getTextureLocation(DivineProjectile e) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
