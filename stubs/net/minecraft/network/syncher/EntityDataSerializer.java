// Stand-in for Minecraft's synched data value kind (net.minecraft.network.syncher.EntityDataSerializer).
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** The kind of a synched entity value: a name and how to copy a value. */
public final class EntityDataSerializer<T> {
    private final String name;
    private final UnaryOperator<T> copier;

    public EntityDataSerializer(String name, UnaryOperator<T> copier) {
        this.name = name;
        this.copier = copier;
    }

    public T copy(T value) { return copier.apply(value); }

    public EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }

    @Override
    public String toString() { return name; }
}
