// Stand-in for Minecraft's chat text component (net.minecraft.network.chat.Component).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Message;

import net.minecraft.core.HolderLookup;

/** A piece of chat text: contents, a style and appended siblings. */
public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The whole text (contents and siblings, translations resolved), without formatting. */
    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(getContents().getText());
        for (Component c : getSiblings()) b.append(c.getString());
        return b.toString();
    }

    /** A copy of the contents and style without the siblings. */
    default MutableComponent plainCopy() { return MutableComponent.create(getContents()).setStyle(getStyle()); }

    /** A copy with the siblings. */
    default MutableComponent copy() {
        MutableComponent c = plainCopy();
        // Each sibling is copied in turn here, so the copy shares no sibling objects; the game's
        // copy puts the same sibling objects into a new list.
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    static MutableComponent literal(String text) { return MutableComponent.create(new PlainTextContents(text)); }

    static MutableComponent empty() { return MutableComponent.create(PlainTextContents.EMPTY); }

    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    /** Text components to and from their JSON form. */
    final class Serializer {
        private Serializer() {}

        /**
         * Both toJson and fromJson ignore the registries argument in this stub, while the game
         * builds its serialization context from it.
         */
        public static String toJson(Component c, HolderLookup.Provider registries) { return Json.write(toTree(c)); }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return json == null || json.isEmpty() ? null : fromTree(Json.parse(json));
        }

        private static Object toTree(Component c) {
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            if (c.getContents() instanceof TranslatableContents t) {
                m.put("translate", t.key());
                if (t.fallback() != null) m.put("fallback", t.fallback());
                if (t.args().length > 0) {
                    List<Object> with = new ArrayList<>();
                    for (Object a : t.args()) with.add(a instanceof Component ac ? toTree(ac) : String.valueOf(a));
                    m.put("with", with);
                }
            } else {
                m.put("text", c.getContents().getText());
            }
            Style s = c.getStyle();
            if (s.getColor() != null) m.put("color", s.getColor().serialize());
            if (s.rawBold() != null) m.put("bold", s.rawBold());
            if (s.rawItalic() != null) m.put("italic", s.rawItalic());
            if (s.rawUnderlined() != null) m.put("underlined", s.rawUnderlined());
            if (s.rawStrikethrough() != null) m.put("strikethrough", s.rawStrikethrough());
            if (s.rawObfuscated() != null) m.put("obfuscated", s.rawObfuscated());
            if (s.getClickEvent() != null) {
                m.put("clickEvent", Map.of("action", s.getClickEvent().getAction().getSerializedName(),
                        "value", s.getClickEvent().getValue()));
            }
            if (s.getHoverEvent() != null && s.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT) != null) {
                m.put("hoverEvent", Map.of("action", "show_text",
                        "contents", toTree(s.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT))));
            }
            if (!c.getSiblings().isEmpty()) {
                List<Object> extra = new ArrayList<>();
                for (Component x : c.getSiblings()) extra.add(toTree(x));
                m.put("extra", extra);
            }
            return m;
        }

        private static MutableComponent fromTree(Object o) {
            if (o instanceof String s) return literal(s);
            // A JSON array becomes an empty component with every element appended as a sibling.
            // The game instead copies the first element and appends the rest to it, so the text
            // matches but the first element's style no longer sits above the others.
            if (o instanceof List<?> l) {
                MutableComponent c = empty();
                for (Object x : l) c.append(fromTree(x));
                return c;
            }
            if (!(o instanceof Map<?, ?> m)) return literal(String.valueOf(o));
            MutableComponent c;
            if (m.get("translate") instanceof String key) {
                List<Object> args = new ArrayList<>();
                if (m.get("with") instanceof List<?> with) for (Object a : with) args.add(fromTree(a));
                c = translatableWithFallback(key, (String) m.get("fallback"), args.toArray());
            } else {
                c = literal(m.get("text") instanceof String t ? t : "");
            }
            Style s = Style.EMPTY;
            if (m.get("color") instanceof String col) s = s.withColor(TextColor.parseColor(col));
            if (m.get("bold") instanceof Boolean b) s = s.withBold(b);
            if (m.get("italic") instanceof Boolean b) s = s.withItalic(b);
            if (m.get("underlined") instanceof Boolean b) s = s.withUnderlined(b);
            if (m.get("strikethrough") instanceof Boolean b) s = s.withStrikethrough(b);
            if (m.get("obfuscated") instanceof Boolean b) s = s.withObfuscated(b);
            if (m.get("clickEvent") instanceof Map<?, ?> ce) {
                ClickEvent.Action a = ClickEvent.Action.valueOf(String.valueOf(ce.get("action")).toUpperCase(java.util.Locale.ROOT));
                s = s.withClickEvent(new ClickEvent(a, String.valueOf(ce.get("value"))));
            }
            if (m.get("hoverEvent") instanceof Map<?, ?> he && he.get("contents") != null) {
                s = s.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, fromTree(he.get("contents"))));
            }
            c.setStyle(s);
            if (m.get("extra") instanceof List<?> extra) for (Object x : extra) c.append(fromTree(x));
            return c;
        }
    }
}
