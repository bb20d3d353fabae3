// Stand-in for Minecraft's enum block-state property (net.minecraft.world.level.block.state.properties.EnumProperty).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    /**
     * Unlike Minecraft's EnumProperty, no repeated serialized name is rejected.
     */
    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public List<T> getPossibleValues() { return values; }
}
