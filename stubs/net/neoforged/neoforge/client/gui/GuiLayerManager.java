// Stand-in for NeoForge's ordered, named GUI layers (net.neoforged.neoforge.client.gui.GuiLayerManager).
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The GUI layers in draw order (first is drawn first, i.e. lowest). Each layer is drawn between a
 * cancellable {@link RenderGuiLayerEvent.Pre} and a {@link RenderGuiLayerEvent.Post}.
 */
public class GuiLayerManager {
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}

    private final List<NamedLayer> layers = new ArrayList<>();

    public GuiLayerManager add(ResourceLocation name, LayeredDraw.Layer layer) {
        layers.add(new NamedLayer(name, layer));
        return this;
    }

    /** The live, ordered list; {@code RegisterGuiLayersEvent} inserts into it. */
    public List<NamedLayer> getLayers() {
        return layers;
    }

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        for (NamedLayer l : List.copyOf(layers)) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, l.name(), l.layer())).isCanceled()) continue;
            graphics.pose().pushPose();
            l.layer().render(graphics, delta);
            graphics.pose().popPose();
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, l.name(), l.layer()));
        }
    }
}
