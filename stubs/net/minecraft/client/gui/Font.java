// Stand-in for Minecraft's text renderer (net.minecraft.client.gui.Font): fixed-width metrics, no glyphs drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** Every character is {@link #CHAR_WIDTH} pixels wide; lines are {@link #lineHeight} high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this::width);

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** The plain text of a laid-out line. */
    public static String textOf(FormattedCharSequence seq) {
        return seq.getText();
    }

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedCharSequence text) {
        return width(textOf(text));
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : splitter.wrap(text.getString(), maxWidth)) out.add(FormattedCharSequence.forward(line, Style.EMPTY));
        return out;
    }

    /** The world-space text drawn since the last {@link #takeWorldText()}, in drawing order. */
    private static final List<String> WORLD_TEXT = new ArrayList<>();

    /** Answers and forgets the world-space text drawn since the last call (the console shows it). */
    public static List<String> takeWorldText() {
        List<String> out = new ArrayList<>(WORLD_TEXT);
        WORLD_TEXT.clear();
        return out;
    }

    /** World-space text (name tags, speech bubbles): no glyphs, the text is recorded; returns the end x. */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int light) {
        if (text != null && !text.isEmpty()) WORLD_TEXT.add(text);
        return (int) x + width(text);
    }
}
