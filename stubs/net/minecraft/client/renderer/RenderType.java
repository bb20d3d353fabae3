// Stand-in for Minecraft's render type (net.minecraft.client.renderer.RenderType).
package net.minecraft.client.renderer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;

/** Names how geometry is drawn (and with which texture); compared by value. */
public record RenderType(String name, @Nullable ResourceLocation texture) {
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background", null);
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    /**
     * Each call builds a new record, equal to others only by name and texture; the game caches one
     * render type per texture and carries full draw state.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return new RenderType("item_entity_translucent_cull", texture);
    }

    public static RenderType outline(ResourceLocation texture) {
        return new RenderType("outline", texture);
    }

    /** Additive, untextured (lightning bolts, beams). */
    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType textBackground() {
        return TEXT_BACKGROUND;
    }
}
