// Stand-in for Minecraft's block entity renderer factory (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a block entity renderer gets to build itself. */
    class Context {
        private final EntityRenderDispatcher entityRenderer;
        private final ItemRenderer itemRenderer;
        private final EntityModelSet modelSet;
        private final Font font;

        /**
         * Stores its arguments but, unlike the game's context, gives no getters or bakeLayer, so
         * renderers cannot read them back.
         */
        public Context(EntityRenderDispatcher entityRenderer, ItemRenderer itemRenderer, EntityModelSet modelSet, Font font) {
            this.entityRenderer = entityRenderer;
            this.itemRenderer = itemRenderer;
            this.modelSet = modelSet;
            this.font = font;
        }
    }
}
