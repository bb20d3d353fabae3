package com.melviro.client.fx;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Client-side HUD effects:
 * <ul>
 *   <li>Screen shake — random offsets whose strength decays over the last ticks.</li>
 *   <li>Flash — a full-screen wash that fades.</li>
 *   <li>Title — a big message above the HUD with a springy scale-in
 *       and a fade-out.</li>
 * </ul>
 * Effects are started by {@link #handle} and ticked once per client tick
 * ({@link #tick}). Shake offsets are provided by {@link #shakeOffsets}.
 */
public final class ScreenFx {
    private ScreenFx() {}

    private static final RandomSource RANDOM = RandomSource.create();

    // ---- shake ----
    private static float shake;       // current strength
    private static int shakeTicks;

    // ---- flash ----
    private static int flashColor;    // ARGB
    private static int flashTicks;
    private static int flashTotal;

    // ---- title ----
    private static String title = "";
    private static String subtitle = "";
    private static int titleColor;
    private static int titleTicks;
    private static int titleTotal;

    public static void handle(CompoundTag tag) {
        switch (tag.getString("type")) {
            case "shake" -> {
                // Taking the max means a weaker or shorter shake never cuts short one already
                // running.
                shake = Math.max(shake, tag.getFloat("intensity"));
                shakeTicks = Math.max(shakeTicks, tag.getInt("ticks"));
            }
            case "flash" -> {
                flashColor = tag.getInt("color");
                // At least 1 tick, so the fade division in render never divides by zero.
                flashTicks = flashTotal = Math.max(1, tag.getInt("ticks"));
            }
            case "title" -> {
                title = tag.getString("title");
                subtitle = tag.getString("subtitle");
                titleColor = tag.getInt("color");
                titleTicks = titleTotal = Math.max(1, tag.getInt("ticks"));
            }
            default -> {}
        }
    }

    /** Call once per client tick. */
    public static void tick() {
        if (shakeTicks > 0) {
            shakeTicks--;
            // Zeroing the strength on expiry keeps the next shake's max from inheriting a stale
            // value.
            if (shakeTicks == 0) shake = 0;
        }
        if (flashTicks > 0) flashTicks--;
        if (titleTicks > 0) titleTicks--;
    }

    /** Random shake offsets for the current frame, or null when no shake is active. */
    public static float[] shakeOffsets(float partial) {
        if (shakeTicks <= 0 || shake <= 0) return null;
        // Full strength until the last 10 ticks, then a linear falloff. With 5 ticks left and
        // partial 0.5, fall is 0.45.
        float fall = Math.min(1.0f, (shakeTicks - partial) / 10.0f);
        float strength = shake * fall * 1.6f;
        return new float[] {
            (RANDOM.nextFloat() - .5f) * strength,
            (RANDOM.nextFloat() - .5f) * strength,
            (RANDOM.nextFloat() - .5f) * strength * .7f,
        };
    }

    /** Render the flash wash and the title in screen space. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        int w = g.guiWidth(), h = g.guiHeight();
        float partial = delta.getGameTimeDeltaPartialTick(true);

        // ---- flash ----
        if (flashTicks > 0) {
            float fade = (flashTicks - partial) / flashTotal;
            int baseA = (flashColor >>> 24) & 0xff;
            // A color with zero alpha, such as plain RGB 0xFF0000, is treated as fully opaque.
            if (baseA == 0) baseA = 255;
            int alphaBits = (int) (baseA * Mth.clamp(fade, 0f, 1f));
            g.fill(0, 0, w, h, (alphaBits << 24) | (flashColor & 0x00ffffff));
        }

        // ---- title ----
        if (titleTicks > 0) {
            Font font = Minecraft.getInstance().font;
            // With 40 total ticks and 30 left, alive is 10 plus partial, so the scale-in is
            // already complete.
            float alive = (titleTotal - titleTicks) + partial;   // ticks shown
            float in = Mth.clamp(alive / 8.0f, 0f, 1f);          // scale-in
            float out = Mth.clamp((titleTicks - partial) / 12.0f, 0f, 1f); // fade-out
            float alpha = Math.min(in, out);
            int alphaBits = (int) (alpha * 255) & 0xff;
            // Skips near-invisible text. This returns from render, so anything added after the
            // title block would be skipped too.
            if (alphaBits < 8) return;

            // Starts at 1.6x size and shrinks to 1x over the first 8 ticks, then wobbles by ±3%.
            float pop = 1f + (1f - in) * 0.6f + (in >= 1f ? 0.03f * Mth.sin(alive * 0.25f) : 0f);
            float scale = 4.0f * pop;

            g.pose().pushPose();
            // The z offset of 300 lifts the title above HUD elements drawn at lower depth.
            g.pose().translate(w / 2f, h * 0.36f, 300f);
            g.pose().scale(scale, scale, 1f);
            int tw = font.width(title);
            g.drawString(font, title, -tw / 2, -4,
                (alphaBits << 24) | (titleColor & 0x00ffffff), true);
            g.pose().popPose();

            if (!subtitle.isEmpty()) {
                g.pose().pushPose();
                g.pose().translate(w / 2f, h * 0.36f + 26, 300f);
                g.pose().scale(1.6f, 1.6f, 1f);
                int sw = font.width(subtitle);
                g.drawString(font, subtitle, -sw / 2, 0,
                    (alphaBits << 24) | 0xF4F0E4, true);
                g.pose().popPose();
            }
        }
    }

    public static void reset() {
        shake = 0; shakeTicks = 0; flashTicks = 0; titleTicks = 0;
    }
}
