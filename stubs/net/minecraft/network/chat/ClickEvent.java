// Stand-in for Minecraft's chat click action (net.minecraft.network.chat.ClickEvent).
package net.minecraft.network.chat;

import java.util.Locale;

/** What clicking a piece of chat does: an action and its value (e.g. a command to run). */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }

    public String getValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && c.value.equals(value); }

    @Override
    public int hashCode() { return action.hashCode() * 31 + value.hashCode(); }

    @Override
    public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD;

        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }
}
