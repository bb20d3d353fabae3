// Stand-in for NeoForge's GUI layer registration (net.neoforged.neoforge.client.event.RegisterGuiLayersEvent).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

/**
 * Mod-bus event inserting named layers into the GUI's ordered layer list (first drawn first).
 * A name may be used once; a layer placed relative to another needs that one to exist.
 */
public class RegisterGuiLayersEvent extends Event {
    private final List<GuiLayerManager.NamedLayer> layers;

    public RegisterGuiLayersEvent(List<GuiLayerManager.NamedLayer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        insert(layers.size(), id, layer);
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (GuiLayerManager.NamedLayer l : layers) {
            if (l.name().equals(id)) throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        }
        layers.add(index, new GuiLayerManager.NamedLayer(id, layer));
    }
}
