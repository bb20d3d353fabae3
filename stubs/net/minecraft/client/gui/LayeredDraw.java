// Stand-in for Minecraft's GUI layer stack (net.minecraft.client.gui.LayeredDraw).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

/** Layers drawn in the order they were added, each over the previous. */
public class LayeredDraw {
    /** One GUI layer. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker delta);
    }

    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        for (Layer layer : layers) {
            graphics.pose().pushPose();
            layer.render(graphics, delta);
            graphics.pose().popPose();
        }
    }
}
