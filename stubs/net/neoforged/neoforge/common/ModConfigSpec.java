// Stand-in for NeoForge's config specification (net.neoforged.neoforge.common.ModConfigSpec).
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A list of config values (dotted paths with defaults, comments and ranges). Until loaded, each
 * value reads as its default. {@link #load} reads a small TOML file ("[section]" headers,
 * "key = value" lines, '#' comments), keeps valid values, and writes the file back complete.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    public boolean isLoaded() { return loaded; }

    public void load(Path file) {
        Map<String, String> raw = new HashMap<>();
        try {
            if (Files.exists(file)) {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    String l = line.strip();
                    if (l.isEmpty() || l.startsWith("#")) continue;
                    if (l.startsWith("[") && l.endsWith("]")) {
                        section = l.substring(1, l.length() - 1).strip() + ".";
                    } else if (l.contains("=")) {
                        int eq = l.indexOf('=');
                        // Everything after the first '=' is the value, so a trailing "# note"
                        // makes an int or boolean unreadable and it reverts to its default, though
                        // TOML allows such comments.
                        raw.put(section + l.substring(0, eq).strip(), l.substring(eq + 1).strip());
                    }
                }
            }
            for (ConfigValue<?> v : values) v.parse(raw.get(v.key()));
            loaded = true;
            save(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every value with its comment, grouped by section. */
    public void save(Path file) throws IOException {
        StringBuilder out = new StringBuilder();
        String section = null;
        for (ConfigValue<?> v : values) {
            String s = String.join(".", v.path.subList(0, v.path.size() - 1));
            if (!s.equals(section)) {
                section = s;
                if (!s.isEmpty()) out.append('\n').append('[').append(s).append("]\n");
            }
            for (String c : v.comment) out.append("# ").append(c).append('\n');
            out.append(v.path.get(v.path.size() - 1)).append(" = ").append(v.get()).append('\n');
        }
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    /** Builds a spec: push/pop sections, a comment applies to the next define. */
    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            this.comment = lines;
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), comment, defaultValue, min, max));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(section);
            p.add(name);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        public ModConfigSpec build() {
            if (!section.isEmpty()) throw new IllegalStateException("Unclosed config section " + section);
            return new ModConfigSpec(values);
        }
    }

    /** One value: the loaded value when its spec is loaded, otherwise the default. */
    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String[] comment;
        private final T defaultValue;
        private T value;
        private ModConfigSpec spec;

        protected ConfigValue(List<String> path, String[] comment, T defaultValue) {
            this.path = List.copyOf(path);
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public String key() { return String.join(".", path); }

        /**
         * Before load this stub returns the default, whereas NeoForge's ConfigValue.get throws
         * IllegalStateException until the config is loaded.
         */
        @Override
        public T get() { return spec != null && spec.isLoaded() ? value : defaultValue; }

        /** Takes the file's text for this value; missing or invalid text gives the default. */
        void parse(String text) {
            T v = null;
            if (text != null) {
                try {
                    v = fromString(text);
                } catch (RuntimeException ignored) {
                    // unreadable text falls back to the default
                }
            }
            // An out-of-range int gives the default here; NeoForge's range correction clamps it to
            // the nearer bound, so 150 with a range of 0 to 100 becomes 100.
            value = v != null && isValid(v) ? v : defaultValue;
        }

        protected abstract T fromString(String text);

        protected boolean isValid(T v) { return true; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String[] comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        protected Boolean fromString(String text) {
            return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String[] comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Integer fromString(String text) { return Integer.parseInt(text); }

        @Override
        protected boolean isValid(Integer v) { return v >= min && v <= max; }
    }
}
