package com.melviro.client;

import com.melviro.client.cutscene.CutsceneClient;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Ability;
import com.melviro.power.GodKit;
import com.melviro.power.Powers;
import com.melviro.power.kits.Kits;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * The divine HUD, bottom-right, shown only to gods: a two-column, three-row power grid with the
 * divinity meter above it, the ichor bar above that, then the god's title, the flaw warning and
 * the "ultimate ready" hint.
 */
public final class HudOverlay {
    private HudOverlay() {}

    /**
     * Slot size and gap are in GUI pixels.
     */
    private static final int SLOT = 20;
    private static final int GAP = 3;
    private static final int BAR_W = 76;

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null || mc.player.isSpectator()) return;
        // Nothing is drawn during a cutscene.
        if (CutsceneClient.active) return;
        if (!ClientGodData.isGod()) return;   // hidden for anyone who isn't a god

        var god = ClientGodData.god;
        var kit = Kits.get(god);
        Font font = mc.font;
        int sw = g.guiWidth();
        int sh = g.guiHeight();
        // Adding the partial tick keeps the sine pulses smooth between ticks.
        float time = mc.player.tickCount + delta.getGameTimeDeltaPartialTick(true);

        // Everything is anchored to the bottom-right corner of the screen.
        int right = sw - 6;
        int gridW = 2 * SLOT + GAP;   // two columns
        int gridX = right - gridW;
        // The trailing 6 covers the two 3-pixel gaps between rows. For example, with sh = 240,
        // gridY = 168, and the grid's bottom (168 + 66) lands at sh - 6.
        int gridY = sh - 6 - 3 * SLOT - 6;   // three rows
        // The bars are 76 pixels wide and the grid 43, so the bars reach further left than the
        // grid.
        int barX = right - BAR_W;

        // ── the divinity meter, atop the grid ──
        int divY = gridY - 7;
        g.fill(barX - 1, divY - 1, right + 1, divY + 4, 0xAA000000);
        if (ClientGodData.ultimate > 0) {
            // While the ultimate runs, this bar shows its remaining time in the god's color.
            float f = Mth.clamp(ClientGodData.ultimate / 400f, 0f, 1f);
            g.fill(barX, divY, barX + (int) (BAR_W * f), divY + 3, 0xFF000000 | god.color);
        } else {
            float div = Mth.clamp(ClientGodData.divinity / 100f, 0f, 1f);
            // With t = 0.5 + 0.5·sin, t stays in 0..1, so at full divinity the bar pulses between
            // purple and white.
            int c = div >= 1f ? 0xFF000000 | lerpColor(0xB070FF, 0xFFFFFF, 0.5f + 0.5f * Mth.sin(time * 0.3f))
                    : 0xFF9B59D0;
            g.fill(barX, divY, barX + (int) (BAR_W * div), divY + 3, c);
        }

        // ── the ichor bar, above the divinity meter ──
        int ichY = divY - 10;
        // maxIchor is floored at 1 in ClientGodData.read, so this never divides by zero.
        float ichorF = Mth.clamp(ClientGodData.ichor / ClientGodData.maxIchor, 0f, 1f);
        g.fill(barX - 1, ichY - 1, right + 1, ichY + 8, 0xAA000000);
        g.fill(barX, ichY, barX + (int) (BAR_W * ichorF), ichY + 7, 0xFFE8B830);
        g.fill(barX, ichY, barX + (int) (BAR_W * ichorF), ichY + 2, 0xFFFFE27A);
        // The cast truncates rather than rounds: 49.9 ichor shows as "49".
        String ichor = (int) ClientGodData.ichor + "/" + (int) ClientGodData.maxIchor;
        g.pose().pushPose();
        g.pose().translate(barX + 2, ichY + 0.5f, 0);
        g.pose().scale(0.7f, 0.7f, 1f);
        g.drawString(font, ichor + " ichor", 0, 0, 0xFF3A2A00, false);
        g.pose().popPose();

        // ── identity, above that ──
        String title = ClientGodData.rank + " " + god.displayName;
        int titleY = ichY - 11;
        g.drawString(font, title, right - font.width(title), titleY, 0xFF000000 | god.color, true);

        int lineY = titleY - 11;
        if (!ClientGodData.flaw.isEmpty()) {
            String warn = "⚠ " + ClientGodData.flaw;
            // Alpha swings between 120 and 240. It stays within one byte, so the shift fills only
            // the top byte.
            int alpha = 180 + (int) (60 * Mth.sin(time * 0.2f));
            drawSmallRight(g, font, warn, right, lineY, (alpha << 24) | 0xFF5A4A);
            lineY -= 9;
        }

        if (ClientGodData.divinity >= Powers.ULT_COST && ClientGodData.ultimate <= 0) {
            String hint = "[" + keyName(Keys.ULTIMATE) + "] " + kit.ultimate.name() + " ready!";
            // Alpha swings between 110 and 250.
            int a = 180 + (int) (70 * Mth.sin(time * 0.25f));
            drawSmallRight(g, font, hint, right, lineY, (a << 24) | (god.color & 0xFFFFFF));
        }

        // ── the grid: two columns, three rows; slot 5 is the Ultimate ──
        for (int i = 0; i < GodData.SLOTS; i++) {
            // For example, i = 3 gives column 1, row 1, and slot 5 sits bottom-right.
            int col = i % 2, row = i / 2;
            int x = gridX + col * (SLOT + GAP);
            int y = gridY + row * (SLOT + GAP);
            drawSlot(g, font, kit, god, i, x, y, time);
        }
    }

    private static void drawSlot(GuiGraphics g, Font font, GodKit kit,
                                 God god, int i, int x, int y, float time) {
        boolean ult = (i == GodData.ULT);
        // Slots 0 to 4 index kit.abilities, so the kit must hold at least five abilities.
        Ability a = ult ? kit.ultimate : kit.abilities.get(i);
        int cd = ClientGodData.cooldown[i];
        // The floor of 1 keeps the shade division below defined when no max has been synced.
        int cdMax = Math.max(1, ClientGodData.cooldownMax[i]);
        boolean affordable = ult ? ClientGodData.divinity >= Powers.ULT_COST
                : ClientGodData.ichor >= (ClientGodData.ultimate > 0 ? a.cost() / 2 : a.cost());
        boolean ready = ult ? (ClientGodData.divinity >= Powers.ULT_COST && ClientGodData.ultimate <= 0)
                : (cd <= 0 && affordable);

        // Border: the Ultimate slot pulses toward white when ready; abilities take the god's color.
        int border;
        if (ult) {
            border = ready ? 0xFF000000 | lerpColor(god.color, 0xFFFFFF, 0.5f + 0.5f * Mth.sin(time * 0.3f))
                    : 0xFF5A4A6A;
        } else {
            border = ready ? (0xFF000000 | god.color) : 0xFF3A3A3A;
        }
        g.fill(x - 1, y - 1, x + SLOT + 1, y + SLOT + 1, border);
        g.fill(x, y, x + SLOT, y + SLOT, 0xE0141218);
        // While the ultimate runs, its slot carries the god's tint.
        if (ult && ClientGodData.ultimate > 0) {
            g.fill(x, y, x + SLOT, y + SLOT, (0x60 << 24) | (god.color & 0xFFFFFF));
        }

        int glyphColor = ready ? (0xFF000000 | lerpColor(god.color, 0xFFFFFF, 0.25f))
                : (affordable ? 0xFF8A8A8A : 0xFFB04040);
        g.pose().pushPose();
        g.pose().translate(x + SLOT / 2f, y + SLOT / 2f - 1f, 0);
        g.pose().scale(1.4f, 1.4f, 1f);
        g.drawString(font, a.glyph(), -font.width(a.glyph()) / 2, -4, glyphColor, false);
        g.pose().popPose();

        if (!ult && cd > 0) {
            // Cooldown shade from the bottom, shrinking as the cooldown runs out.
            int h = (int) (SLOT * Mth.clamp((float) cd / cdMax, 0f, 1f));
            g.fill(x, y + SLOT - h, x + SLOT, y + SLOT, 0x99000000);
            // From 200 ticks up, whole seconds are shown, truncated: 250 shows "12". Below that,
            // one decimal is shown: 150 shows "7.5".
            String secs = cd >= 200 ? String.valueOf(cd / 20) : String.format("%.1f", cd / 20f);
            g.pose().pushPose();
            g.pose().translate(x + SLOT / 2f, y + SLOT / 2f - 3f, 0);
            g.pose().scale(0.7f, 0.7f, 1f);
            g.drawString(font, secs, -font.width(secs) / 2, 0, 0xFFFFFFFF, true);
            g.pose().popPose();
        }

        if (ult && ClientGodData.ultimate <= 0 && ClientGodData.divinity < Powers.ULT_COST) {
            // Divinity charging — the shade from the top shrinks as divinity approaches 100.
            int h = (int) (SLOT * (1f - Mth.clamp(ClientGodData.divinity / 100f, 0f, 1f)));
            g.fill(x, y, x + SLOT, y + h, 0x88000000);
        }

        // The key label, bottom-right corner.
        String key = keyName(ult ? Keys.ULTIMATE : Keys.ABILITIES[i]);
        g.pose().pushPose();
        g.pose().translate(x + SLOT - 1, y + SLOT - 5.5f, 0);
        g.pose().scale(0.55f, 0.55f, 1f);
        g.drawString(font, key, -font.width(key), 0, 0xFFDDDDDD, true);
        g.pose().popPose();
    }

    private static String keyName(KeyMapping km) {
        String k = km.getTranslatedKeyMessage().getString();
        // Key names are cut to three characters so they fit in a 20-pixel slot.
        return k.length() > 3 ? k.substring(0, 3) : k;
    }

    private static void drawSmallRight(GuiGraphics g, Font font, String s, int right, int y, int color) {
        g.pose().pushPose();
        g.pose().translate(right, y, 0);
        g.pose().scale(0.8f, 0.8f, 1f);
        g.drawString(font, s, -font.width(s), 0, color, true);
        g.pose().popPose();
    }

    private static int lerpColor(int a, int b, float t) {
        // Each channel is interpolated separately. Alpha is dropped, so callers OR it back in.
        int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int gg = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bb = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (gg << 8) | bb;
    }
}
