// Stand-in for Minecraft's translated text contents (TranslatableContents; here in network.chat).
package net.minecraft.network.chat;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * A translation key with arguments. The text comes from the en_us language files found on the
 * classpath (assets/NAMESPACE/lang/en_us.json, loaded on first use);
 * an unknown key shows as the fallback or the key itself. "%s" and "%1$s" take the arguments.
 */
public record TranslatableContents(String key, String fallback, Object[] args) implements ComponentContents {
    private static Map<String, String> language;

    public static synchronized String translate(String key) {
        return lang().get(key);
    }

    private static Map<String, String> lang() {
        if (language == null) {
            language = new HashMap<>();
            loadAll(language);
        }
        return language;
    }

    private static void loadAll(Map<String, String> into) {
        try {
            Enumeration<URL> roots = TranslatableContents.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                // Only directories on the file system are read, so language files inside jars are
                // skipped and their keys show the fallback or the key.
                if (!"file".equals(u.getProtocol())) continue;
                try (Stream<Path> dirs = Files.list(Path.of(u.toURI()))) {
                    for (Path d : dirs.toList()) {
                        Path f = d.resolve("lang/en_us.json");
                        if (Files.isRegularFile(f)) load(Files.readString(f, StandardCharsets.UTF_8), into);
                    }
                }
            }
        } catch (Exception e) {
            // no language files: keys show as themselves
        }
    }

    private static void load(String json, Map<String, String> into) {
        if (Json.parse(json) instanceof Map<?, ?> m) {
            m.forEach((k, v) -> { if (v instanceof String s) into.put(String.valueOf(k), s); });
        }
    }

    @Override
    public String getText() {
        String fmt = translate(key);
        if (fmt == null) fmt = fallback != null ? fallback : key;
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < fmt.length(); i++) {
            char c = fmt.charAt(i);
            if (c != '%' || i + 1 >= fmt.length()) { b.append(c); continue; }
            char n = fmt.charAt(i + 1);
            if (n == '%') { b.append('%'); i++; continue; }
            if (n == 's') { b.append(arg(next++)); i++; continue; }
            int j = i + 1;
            while (j < fmt.length() && Character.isDigit(fmt.charAt(j))) j++;
            if (j > i + 1 && fmt.startsWith("$s", j)) {
                b.append(arg(Integer.parseInt(fmt.substring(i + 1, j)) - 1));
                i = j + 1;
                continue;
            }
            b.append(c);
        }
        return b.toString();
    }

    private String arg(int i) {
        // An argument index out of range gives an empty string here, whereas Minecraft's
        // TranslatableContents then shows the whole format text unformatted.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
