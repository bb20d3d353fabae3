// Stand-in for Minecraft's synched entity data (net.minecraft.network.syncher.SynchedEntityData).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

/**
 * The values an entity shares with clients, by accessor. Values must be defined (through the
 * {@link Builder} passed to {@code Entity.defineSynchedData}) before they are read or set.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, AtomicInteger> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<EntityDataAccessor<?>, DataItem<?>> items;

    private SynchedEntityData(Entity entity, Map<EntityDataAccessor<?>, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /**
     * Makes an accessor for a class. Ids go up along the class hierarchy, so a subclass's ids never
     * collide with its superclasses'.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        AtomicInteger next = NEXT_ID.get(clazz);
        if (next == null) {
            int start = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                AtomicInteger parent = NEXT_ID.get(c);
                if (parent != null) { start = parent.get(); break; }
            }
            next = new AtomicInteger(start);
            NEXT_ID.put(clazz, next);
        }
        return serializer.createAccessor(next.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) items.get(key);
        if (item == null) throw new IllegalArgumentException("Data value id " + key.id() + " was never defined for " + entity.getClass().getName());
        return item;
    }

    public <T> T get(EntityDataAccessor<T> key) { return item(key).value; }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !java.util.Objects.equals(value, item.value)) {
            item.value = value;
            entity.onSyncedDataUpdated(key);
        }
    }

    private static final class DataItem<T> {
        T value;

        DataItem(T value) { this.value = value; }
    }

    /** Collects the defined values of one entity. */
    public static class Builder {
        private final Entity entity;
        private final Map<EntityDataAccessor<?>, DataItem<?>> items = new LinkedHashMap<>();

        public Builder(Entity entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            items.put(key, new DataItem<>(value));
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, items); }
    }
}
