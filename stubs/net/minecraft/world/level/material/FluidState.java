// Stand-in for Minecraft's fluid state (net.minecraft.world.level.material.FluidState).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid at a position: its kind, amount (1..8) and whether it is a source. */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean source;

    public FluidState(Fluid type, int amount, boolean source) {
        this.type = type;
        this.amount = amount;
        this.source = source;
    }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public boolean isSource() { return source && !isEmpty(); }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }

    public boolean is(Fluid fluid) { return type == fluid; }

    @Override
    public String toString() { return type + "[amount=" + getAmount() + "]"; }
}
