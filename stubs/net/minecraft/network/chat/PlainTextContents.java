// Stand-in for Minecraft's literal text contents (PlainTextContents; here in network.chat).
package net.minecraft.network.chat;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public String getText() { return text; }
}
