package com.melviro.client.cutscene;

import com.melviro.god.God;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The typed-text box held above the bottom letterbox bar.
 *
 * Text REVEALS character by character, blip-voiced.
 *
 * A box with no speaker is the NARRATOR: no box or name tag, lines drawn centred and italic.
 */
public final class DialogueBox
{
    private DialogueBox() {}

    private static String speaker = "";
    private static int color = 0xFFFFFF;
    private static String text = "";
    private static int ticks;
    private static int age;
    private static int voice;
    private static float pitch = 1f;
    private static int revealed;
    /** 0..1, eased for a soft fade rather than a snap. */
    private static float fade;

    public static void show(CompoundTag t)
    {
        text = t.getString("text");
        // An empty line acts as a clear rather than showing an empty box.
        if (text.isEmpty()) { clear(); return; }
        speaker = t.getString("speaker");
        color = t.getInt("color");
        ticks = t.getInt("ticks");
        voice = t.getInt("voice");
        pitch = t.contains("pitch") ? t.getFloat("pitch") : 1f;
        age = 0;
        // Resets the reveal so a replacing line types from its start.
        revealed = 0;
    }

    public static void clear()
    {
        // Leaves revealed as is. The fade then runs down in tick().
        text = "";
        age = 0;
    }

    /** True while a line is up. */
    public static boolean visible()
    {
        return !text.isEmpty();
    }

    // ----------------------------------------------------------------------

    /** Reveal rate. */
    private static float charsPerTick()
    {
        return 1.35f;
    }

    public static void tick()
    {
        // Fading out takes 5 ticks and fading in takes 4.
        if (text.isEmpty()) { fade = Math.max(0f, fade - 0.2f); return; }
        fade = Math.min(1f, fade + 0.25f);
        age++;

        // At age 10 this gives 13 characters. The loop can reveal several characters in one tick.
        int target = Math.min(text.length(), (int) (age * charsPerTick()));
        Minecraft mc = Minecraft.getInstance();
        while (revealed < target)
        {
            char c = text.charAt(revealed++);
            // Blip only on letters, and not every one — every other char keeps it a flutter, not a
            // jackhammer. Spaces and punctuation stay silent so the rhythm reads as SPEECH.
            if (revealed % 2 == 0 && Character.isLetterOrDigit(c) && mc.player != null)
            {
                God.Voice[] vs = God.Voice.values();
                // Clamping keeps an out-of-range voice index from throwing.
                God.Voice v = vs[Mth.clamp(voice, 0, vs.length - 1)];
                // Pitch jitter: a flat blip is a drum. Capitals in a mostly-uppercase line read as
                // a shout and blip higher and louder.
                float jitter = 1f + (mc.player.getRandom().nextFloat() - 0.5f) * 0.18f;
                // A line counts as shouted when fewer than a third of its characters are
                // lowercase: for 30 characters, fewer than 10.
                boolean shout = Character.isUpperCase(c) && text.chars().filter(Character::isLowerCase).count() < text.length() / 3;
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        v.sound.value(), Mth.clamp(pitch * jitter * (shout ? 1.12f : 1f), 0.5f, 2f),
                        speaker.isEmpty() ? 0.12f : (shout ? 0.5f : 0.32f)));
            }
        }

        // A timed line lingers, then clears. 0 = stay until the next cue replaces it.
        if (ticks > 0 && age > ticks + 10) clear();
    }

    // ----------------------------------------------------------------------

    public static void render(GuiGraphics g, DeltaTracker delta)
    {
        if (text.isEmpty() && fade <= 0f) return;
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int sw = g.guiWidth(), sh = g.guiHeight();

        int boxW = Math.min(340, sw - 40);
        int x = (sw - boxW) / 2;

        float lb = Mth.lerp(delta.getGameTimeDeltaPartialTick(true),
                CutsceneClient.letterboxO, CutsceneClient.letterbox);
        int barH = (int) (sh * 0.11f * lb);

        String shown = text.substring(0, Math.min(text.length(), revealed));
        boolean narration = speaker.isEmpty();
        Style style = narration ? Style.EMPTY.withItalic(true) : Style.EMPTY;
        List<FormattedCharSequence> lines = font.split(Component.literal(shown).withStyle(style), boxW - 16);
        // Height comes from the full text, so the box does not grow while typing. It is always at
        // least two lines.
        int lineCount = Math.max(2, font.split(Component.literal(text).withStyle(style), boxW - 16).size());

        // Two lines give a 32-pixel box.
        int boxH = 12 + lineCount * 10;
        // The box rides just above the bottom bar.
        int y = sh - Math.max(barH, 8) - boxH - 8;

        int alpha = (int) (fade * 255) & 0xFF;
        if (alpha < 8) return;

        if (!narration)
        {
            // The box itself — dark, with the speaker's colour carrying its border and name tag.
            int bg = (Math.min(alpha, 0xD7) << 24) | 0x14121a;
            g.fill(x, y, x + boxW, y + boxH, bg);
            int edge = (alpha << 24) | (color & 0xFFFFFF);
            g.fill(x, y, x + boxW, y + 1, edge);
            // The bottom edge is drawn at half the alpha of the top.
            g.fill(x, y + boxH - 1, x + boxW, y + boxH, (alpha / 2 << 24) | (color & 0xFFFFFF));

            // The name tag breaks the top edge — the box belongs to someone, immediately.
            int nameW = font.width(speaker) + 12;
            g.fill(x + 8, y - 12, x + 8 + nameW, y, (Math.min(alpha, 0xE6) << 24) | darken(color));
            g.drawString(font, speaker, x + 14, y - 10, (alpha << 24) | 0xFFFFFF, true);
        }

        int ty = y + 7;
        for (FormattedCharSequence line : lines)
        {
            int lx = narration ? (sw - font.width(line)) / 2 : x + 8;
            g.drawString(font, line, lx, ty, (alpha << 24) | (narration ? 0xDDDDDD : 0xF4F0E4), true);
            ty += 10;
        }

        // Completed line: a small pulsing cue to take the next one.
        if (revealed >= text.length() && (age / 8) % 2 == 0 && !narration)
            g.drawString(font, "▼", x + boxW - 12, y + boxH - 11, (alpha << 24) | (color & 0xFFFFFF), false);
    }

    private static int darken(int rgb)
    {
        // Each channel scales to 55%: 0xFF becomes 140.
        int r = (int) (((rgb >> 16) & 0xFF) * 0.55);
        int gr = (int) (((rgb >> 8) & 0xFF) * 0.55);
        int b = (int) ((rgb & 0xFF) * 0.55);
        return (r << 16) | (gr << 8) | b;
    }

    public static String currentText() { return text; }
}
