// Stand-in for Minecraft's chat box (net.minecraft.client.gui.components.ChatComponent).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat messages received (oldest first, with the tick they arrived) and the lines the player sent. */
public class ChatComponent {
    private record Line(Component message, int addedTick) {}

    private final List<Line> lines = new ArrayList<>();
    private final List<String> recentChat = new ArrayList<>();
    private int ticks;

    public void tick() {
        ticks++;
    }

    public void addMessage(Component message) {
        lines.add(new Line(message, ticks));
    }

    /** Up to {@code max} newest messages no older than {@code maxAgeTicks}, oldest first. */
    public List<Component> getVisibleMessages(int max, int maxAgeTicks) {
        List<Component> out = new ArrayList<>();
        for (int i = lines.size() - 1; i >= 0 && out.size() < max; i--) {
            if (ticks - lines.get(i).addedTick() > maxAgeTicks) break;
            out.add(0, lines.get(i).message());
        }
        return out;
    }

    public void clearMessages(boolean clearSentHistory) {
        lines.clear();
        if (clearSentHistory) recentChat.clear();
    }
}
