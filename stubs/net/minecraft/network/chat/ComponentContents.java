// Stand-in for Minecraft's text component contents (net.minecraft.network.chat.ComponentContents).
package net.minecraft.network.chat;

/** What a component holds itself (before its siblings): plain text or a translation. */
public interface ComponentContents {
    /** The resolved text of these contents alone. */
    String getText();
}
