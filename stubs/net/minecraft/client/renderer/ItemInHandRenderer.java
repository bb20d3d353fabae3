// Stand-in for Minecraft's held-item renderer (net.minecraft.client.renderer.ItemInHandRenderer).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Draws items held by entities through the item renderer (no pixels). */
public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public void renderItem(LivingEntity entity, ItemStack stack, boolean leftHand, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
