// Stand-in for Minecraft's int NBT tag (net.minecraft.nbt.IntTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An immutable int tag. */
public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * Always makes a new tag; the game caches tags for small values.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeInt(data); }

    @Override
    public String toString() { return data + ""; }
}
