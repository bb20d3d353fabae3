// Stand-in for Minecraft's long NBT tag (net.minecraft.nbt.LongTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An immutable long tag. */
public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /**
     * Always makes a new tag; the game caches tags for small values.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override
    public byte getId() { return TAG_LONG; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeLong(data); }

    @Override
    public String toString() { return data + "L"; }
}
