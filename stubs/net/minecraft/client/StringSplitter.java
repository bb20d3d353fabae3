// Stand-in for Minecraft's text line splitter (net.minecraft.client.StringSplitter).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Greedy word wrap by a width function; explicit newlines always break. */
public class StringSplitter {
    /** Width of a string in GUI pixels. */
    public interface WidthProvider {
        int width(String text);
    }

    private final WidthProvider widths;

    public StringSplitter(WidthProvider widths) {
        this.widths = widths;
    }

    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (String line : wrap(text, maxWidth)) out.add(FormattedText.of(line, style));
        return out;
    }

    /** The wrapped lines as plain strings; a word wider than the line is cut. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (widths.width(candidate) <= maxWidth || line.length() == 0 && word.isEmpty()) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) lines.add(line.toString());
                line.setLength(0);
                // Cut words that alone are too wide.
                String rest = word;
                while (widths.width(rest) > maxWidth && rest.length() > 1) {
                    int n = rest.length() - 1;
                    while (n > 1 && widths.width(rest.substring(0, n)) > maxWidth) n--;
                    lines.add(rest.substring(0, n));
                    rest = rest.substring(n);
                }
                line.append(rest);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
