// Stand-in for Minecraft's entity renderer base (net.minecraft.client.renderer.entity.EntityRenderer).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Draws one kind of entity. The base draws only the name tag, after asking
 * {@link RenderNameTagEvent} whether it may.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;
    protected float shadowStrength = 1.0f;
    /** How many name tags this renderer has drawn; nothing else of a name tag can be read back. */
    public int nameTagsDrawn;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 0;
    }

    protected float getShadowRadius(T entity) {
        return shadowRadius;
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.getName(), this, pose, buffers, light);
        NeoForge.EVENT_BUS.post(event);
        if (event.canRender() == TriState.TRUE || (event.canRender() != TriState.FALSE && shouldShowName(entity))) {
            renderNameTag(entity, event.getContent(), pose, buffers, light, partialTick);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.hasCustomName();
    }

    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light, float partialTick) {
        nameTagsDrawn++;
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public Font getFont() {
        return font;
    }
}
