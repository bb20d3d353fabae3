// Stand-in for Minecraft's statistic type (net.minecraft.stats.StatType).
package net.minecraft.stats;

/** A kind of statistic counted per value (per block mined, per custom id, ...). */
public class StatType<T> {
    private final String name;

    public StatType(String name) {
        this.name = name;
    }

    /** The statistic of this type for a value; equal for equal values. */
    public Stat<T> get(T value) { return new Stat<>(this, value); }

    @Override
    public String toString() { return "StatType[" + name + "]"; }
}
