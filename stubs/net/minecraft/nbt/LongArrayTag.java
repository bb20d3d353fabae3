// Stand-in for Minecraft's long-array NBT tag (net.minecraft.nbt.LongArrayTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A long array tag. */
public final class LongArrayTag implements Tag {
    /**
     * No array getter here, unlike the game's getAsLongArray.
     */
    private long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    @Override
    public byte getId() { return TAG_LONG_ARRAY; }

    @Override
    public Tag copy() { return new LongArrayTag(data.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() { return "[L;" + Arrays.toString(data).replace("[", "").replace("]", "").replace(" ", "") + "]"; }
}
