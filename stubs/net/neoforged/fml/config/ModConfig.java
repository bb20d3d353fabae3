// Stand-in for NeoForge's registered config file (net.neoforged.fml.config.ModConfig).
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/** A config spec of a mod, with its kind and file name. SERVER configs load with the world. */
public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public String getFileName() { return fileName; }

    /** Loads the spec from {@code dir/fileName} (writing the file with defaults if missing). */
    public void load(Path dir) { spec.load(dir.resolve(fileName)); }
}
