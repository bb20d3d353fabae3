// Stand-in for Minecraft's short NBT tag (net.minecraft.nbt.ShortTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An immutable short tag. */
public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /**
     * Always makes a new tag; the game caches tags for small values.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override
    public byte getId() { return TAG_SHORT; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeShort(data); }

    @Override
    public String toString() { return data + "s"; }
}
