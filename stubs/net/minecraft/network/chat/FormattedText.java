// Stand-in for Minecraft's formatted text (net.minecraft.network.chat.FormattedText).
package net.minecraft.network.chat;

/** Text with style; here it is enough to read its plain string. */
public interface FormattedText {
    FormattedText EMPTY = () -> "";

    String getString();

    static FormattedText of(String text) { return () -> text; }

    static FormattedText of(String text, Style style) { return of(text); }
}
