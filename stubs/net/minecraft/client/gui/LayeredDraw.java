// Stand-in for Minecraft's GUI layer stack (net.minecraft.client.gui.LayeredDraw).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** GUI layers (the game's GUI draws its registered layers in order, each over the previous). */
public class LayeredDraw {
    /** One GUI layer. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker delta);
    }
}
