// Stand-in for Minecraft's held-item layer (net.minecraft.client.renderer.entity.layers.ItemInHandLayer).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Draws the main-hand item in the model's right hand. */
public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the main hand, always on the right arm; Minecraft draws both hands, following the
        // entity's main arm.
        ItemStack stack = entity.getMainHandItem();
        if (stack.isEmpty()) return;
        pose.pushPose();
        // Minecraft also rotates and shifts the item here.
        getParentModel().translateToHand(HumanoidArm.RIGHT, pose);
        itemInHandRenderer.renderItem(entity, stack, false, pose, buffers, light);
        pose.popPose();
    }
}
