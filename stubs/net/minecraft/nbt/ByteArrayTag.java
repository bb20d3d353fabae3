// Stand-in for Minecraft's byte-array NBT tag (net.minecraft.nbt.ByteArrayTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A byte array tag. */
public final class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    @Override
    public byte getId() { return TAG_BYTE_ARRAY; }

    @Override
    public Tag copy() { return new ByteArrayTag(data.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    @Override
    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * The game writes [B;1B,2B]; this stub drops each element's B suffix, giving [B;1,2].
     */
    @Override
    public String toString() { return "[B;" + Arrays.toString(data).replace("[", "").replace("]", "").replace(" ", "") + "]"; }
}
