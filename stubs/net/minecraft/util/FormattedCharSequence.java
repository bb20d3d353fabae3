// Stand-in for Minecraft's laid-out text line (net.minecraft.util.FormattedCharSequence).
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** A run of styled text ready to draw (e.g. one wrapped line); here its plain text and style. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    String getText();

    default Style getStyle() { return Style.EMPTY; }

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public String getText() { return text; }

            @Override
            public Style getStyle() { return style; }

            @Override
            public String toString() { return text; }
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        StringBuilder b = new StringBuilder();
        for (FormattedCharSequence p : parts) b.append(p.getText());
        Style s = parts.isEmpty() ? Style.EMPTY : parts.get(0).getStyle();
        return forward(b.toString(), s);
    }
}
