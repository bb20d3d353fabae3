// Stand-in for Minecraft's synched data value kind (net.minecraft.network.syncher.EntityDataSerializer).
package net.minecraft.network.syncher;

/** The kind of a synched entity value, by name. */
public final class EntityDataSerializer<T> {
    private final String name;

    public EntityDataSerializer(String name) {
        this.name = name;
    }

    public EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id); }

    @Override
    public String toString() { return name; }
}
