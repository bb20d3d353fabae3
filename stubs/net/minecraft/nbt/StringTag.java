// Stand-in for Minecraft's string NBT tag (net.minecraft.nbt.StringTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An immutable string tag. */
public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) { return new StringTag(data); }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public Tag copy() { return this; }

    @Override
    public String getAsString() { return data; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeUTF(data); }

    /** SNBT quoting of a string. */
    public static String quoteAndEscape(String s) {
        // Always uses double quotes; the game instead picks single quotes when a double quote
        // appears before any single quote.
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    @Override
    public String toString() { return quoteAndEscape(data); }
}
