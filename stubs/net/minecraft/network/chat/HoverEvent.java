// Stand-in for Minecraft's chat hover tooltip (net.minecraft.network.chat.HoverEvent).
package net.minecraft.network.chat;

/** What hovering over a piece of chat shows. Only text tooltips are stood in. */
public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> a) { return action == a ? (T) value : null; }

    @Override
    public boolean equals(Object o) { return o instanceof HoverEvent h && h.action == action && h.value.equals(value); }

    @Override
    public int hashCode() { return action.hashCode() * 31 + value.hashCode(); }

    @Override
    public String toString() { return "HoverEvent{action=" + action + ", value=" + value + "}"; }

    public static final class Action<T> {
        /**
         * Only show_text is defined in this stub; the game also has show_item and show_entity.
         */
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return "<action " + name + ">"; }
    }
}
