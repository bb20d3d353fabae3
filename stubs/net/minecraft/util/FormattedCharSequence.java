// Stand-in for Minecraft's laid-out text line (net.minecraft.util.FormattedCharSequence).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A run of styled text ready to draw (e.g. one wrapped line); here its plain text. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    String getText();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public String getText() { return text; }

            @Override
            public String toString() { return text; }
        };
    }
}
