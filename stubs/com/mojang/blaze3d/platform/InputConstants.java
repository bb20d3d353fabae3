// Stand-in for Mojang's input key table (com.mojang.blaze3d.platform.InputConstants).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Keys by type and GLFW code; a key knows its name and a display name. */
public class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value);
                keys.put(value, key);
            }
            return key;
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
            this.name = type.prefix + "." + keyName(type, value);
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** What a player sees for the key: "Z", "Left Shift", "Space", "Button 1", ... */
        public Component getDisplayName() {
            // Always a fixed English literal in this stub, whereas Minecraft translates key names
            // and asks GLFW for the label of the current keyboard layout.
            return Component.literal(display(type, value));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static String keyName(Type type, int value) {
        if (value == GLFW.GLFW_KEY_UNKNOWN) return "unknown";
        if (type == Type.MOUSE) return value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1);
        if (type == Type.SCANCODE) return String.valueOf(value);
        // Keys missing from the table here, such as keypad keys, get names like
        // key.keyboard.key.320, and punctuation keeps its character, unlike Minecraft, which names
        // them key.keyboard.keypad.0, key.keyboard.comma and so on.
        return display(type, value).toLowerCase().replace(' ', '.');
    }

    private static String display(Type type, int value) {
        if (value == GLFW.GLFW_KEY_UNKNOWN) return "Not Bound";
        if (type == Type.MOUSE) return "Button " + (value + 1);
        if (type == Type.SCANCODE) return "Scancode " + value;
        if (value > 32 && value <= 96) return String.valueOf((char) value);
        return switch (value) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
            case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_ESCAPE -> "Escape";
            case GLFW.GLFW_KEY_UP -> "Up";
            case GLFW.GLFW_KEY_DOWN -> "Down";
            case GLFW.GLFW_KEY_LEFT -> "Left";
            case GLFW.GLFW_KEY_RIGHT -> "Right";
            default -> value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25 ? "F" + (value - GLFW.GLFW_KEY_F1 + 1) : "Key " + value;
        };
    }
}
