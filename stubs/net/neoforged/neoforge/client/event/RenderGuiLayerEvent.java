// Stand-in for NeoForge's GUI layer events (net.neoforged.neoforge.client.event.RenderGuiLayerEvent).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around each named GUI layer; cancelling {@link Pre} skips the layer. */
public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final ResourceLocation name;
    private final LayeredDraw.Layer layer;

    /**
     * This stub carries no partial tick, while NeoForge's event also takes a DeltaTracker and
     * offers it through getPartialTick.
     */
    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, ResourceLocation name, LayeredDraw.Layer layer) {
        this.guiGraphics = guiGraphics;
        this.name = name;
        this.layer = layer;
    }

    public ResourceLocation getName() {
        return name;
    }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics guiGraphics, ResourceLocation name, LayeredDraw.Layer layer) {
            super(guiGraphics, name, layer);
        }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics guiGraphics, ResourceLocation name, LayeredDraw.Layer layer) {
            super(guiGraphics, name, layer);
        }
    }
}
