package com.melviro.client.cutscene;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Letterbox bars and the skip prompt.
 */
public final class CutsceneOverlay
{
    private CutsceneOverlay() {}

    /** Fraction of the screen height each bar takes at full letterbox. */
    private static final float BAR_FRACTION = 0.11f;

    public static void render(GuiGraphics g, DeltaTracker delta)
    {
        // Interpolating with the partial tick lets the bars slide smoothly between ticks.
        float lb = Mth.lerp(delta.getGameTimeDeltaPartialTick(true),
                CutsceneClient.letterboxO, CutsceneClient.letterbox);
        if (lb <= 0.001f) return;

        int w = g.guiWidth(), h = g.guiHeight();
        // A 240-pixel-high screen at full letterbox gives 26-pixel bars.
        int bar = (int) (h * BAR_FRACTION * lb);
        g.fill(0, 0, w, bar, 0xFF000000);
        g.fill(0, h - bar, w, h, 0xFF000000);

        // The skip prompt, once the bars are mostly in.
        // Hidden when the melviro.gallery system property is set.
        if (CutsceneClient.active && lb > 0.9f && !Boolean.getBoolean("melviro.gallery"))
        {
            Font font = Minecraft.getInstance().font;
            String hint = "Hold [Shift] to skip";
            int tw = font.width(hint);
            // The -4 roughly centres the text inside the bottom bar.
            int x = w - tw - 10, y = h - bar / 2 - 4;
            g.drawString(font, hint, x, y, 0x88FFFFFF, false);

            // A thin progress line under it fills as they hold, so skipping feels deliberate
            // instead of one errant tap ending a scene.
            if (CutsceneClient.skipHold > 0)
            {
                // The line fills in proportion to the hold: 15 of 30 ticks fills half the hint
                // width.
                int fill = (int) (tw * Math.min(1f, CutsceneClient.skipHold / (float) CutsceneClient.SKIP_HOLD));
                g.fill(x, y + 10, x + fill, y + 11, 0xCCFFD23F);
            }
        }
    }
}
