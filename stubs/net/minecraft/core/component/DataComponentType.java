// Stand-in for Minecraft's item data component type (net.minecraft.core.component.DataComponentType).
package net.minecraft.core.component;

/** The type of one piece of item data (a key into an item stack's component map). */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
