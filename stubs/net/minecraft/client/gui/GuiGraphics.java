// Stand-in for Minecraft's GUI drawing context (net.minecraft.client.gui.GuiGraphics): records the text drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

/**
 * One frame's GUI drawing. Text calls are kept in {@link #texts()} with their screen position
 * (after the pose transform); fills and blits leave nothing to read back.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;
    private final List<DrawnText> texts = new ArrayList<>();

    /** One drawn string: where (GUI pixels, pose applied), its ARGB colour and whether shadowed. */
    public record DrawnText(String text, int x, int y) {}

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        Vector3f at = pose.last().pose().transformPosition(x, y, 0f, new Vector3f());
        texts.add(new DrawnText(text, Math.round(at.x()), Math.round(at.y())));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, Font.textOf(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    /** Word-wrapped text, one line every {@code font.lineHeight} pixels. */
    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }
}
