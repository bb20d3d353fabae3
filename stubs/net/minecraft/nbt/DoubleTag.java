// Stand-in for Minecraft's double NBT tag (net.minecraft.nbt.DoubleTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An immutable double tag. */
public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /**
     * Always makes a new tag; the game reuses a shared tag for 0.0.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override
    public byte getId() { return TAG_DOUBLE; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeDouble(data); }

    @Override
    public String toString() { return data + "d"; }
}
