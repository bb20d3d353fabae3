// Stand-in for Minecraft's text of one sign side (net.minecraft.world.level.block.entity.SignText).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

/** Four lines of text plus glow; immutable, the setters give a new SignText. */
public class SignText {
    public static final int LINES = 4;

    private final Component[] messages;
    private final boolean glowing;

    public SignText() {
        this(emptyLines(), false);
    }

    public SignText(Component[] messages, boolean glowing) {
        this.messages = messages.clone();
        this.glowing = glowing;
    }

    private static Component[] emptyLines() {
        Component[] lines = new Component[LINES];
        Arrays.fill(lines, Component.empty());
        return lines;
    }

    /**
     * The filtered flag is ignored, whereas the game's SignText returns a separate filtered line
     * when it is true.
     */
    public Component getMessage(int line, boolean filtered) { return messages[line]; }

    public SignText setMessage(int line, Component message) {
        Component[] copy = messages.clone();
        copy[line] = message;
        return new SignText(copy, glowing);
    }

    public boolean hasGlowingText() { return glowing; }

    public SignText setHasGlowingText(boolean glowing) { return new SignText(messages, glowing); }
}
