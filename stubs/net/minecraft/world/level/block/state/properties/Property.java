// Stand-in for Minecraft's block-state property (net.minecraft.world.level.block.state.properties.Property).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named property of a block state with its list of possible values (the first is the default). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract List<T> getPossibleValues();

    @Override
    public String toString() { return name; }
}
