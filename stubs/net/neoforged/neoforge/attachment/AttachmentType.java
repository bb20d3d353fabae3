// Stand-in for NeoForge's data attachment type (net.neoforged.neoforge.attachment.AttachmentType).
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;
import org.jetbrains.annotations.Nullable;

/**
 * A kind of data attached to entities: how to make the default value, how to save/load it (if
 * it is saved), and whether a player keeps it through death.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    @Nullable
    private final Serializer<T> serializer;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    /** Saves a value to a tag and reads one back. */
    public interface Serializer<T> {
        Tag write(T value, HolderLookup.Provider provider);

        T read(Tag tag, HolderLookup.Provider provider);
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    /** A type whose value saves and loads itself (the default supplier makes the value to load into). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <S extends INBTSerializable<? extends Tag>> Builder<S> serializable(Supplier<S> defaultValue) {
        return builder(defaultValue).serialize(new Serializer<S>() {
            @Override
            public Tag write(S value, HolderLookup.Provider provider) { return value.serializeNBT(provider); }

            @Override
            public S read(Tag tag, HolderLookup.Provider provider) {
                S value = defaultValue.get();
                ((INBTSerializable) value).deserializeNBT(provider, tag);
                return value;
            }
        });
    }

    /**
     * A fresh default value, for the holder (an entity) the first time it is asked for this data.
     * The plain defaults here do not depend on the holder.
     */
    public T createDefault(Object holder) { return defaultValue.get(); }

    public boolean isSerializable() { return serializer != null; }

    /** The saved form of a value; null if this type is not saved. */
    @Nullable
    public Tag write(T value, HolderLookup.Provider provider) {
        return serializer == null ? null : serializer.write(value, provider);
    }

    /** A value read from its saved form (only for saved types). */
    public T read(Tag tag, HolderLookup.Provider provider) {
        if (serializer == null) throw new IllegalStateException("Attachment type is not serializable");
        return serializer.read(tag, provider);
    }

    /** Whether a player's value is carried over to the respawned player after death. */
    public boolean copyOnDeath() { return copyOnDeath; }

    /**
     * A copy of a value for a new holder: through save and load when saved, otherwise the same
     * object.
     */
    public T copy(T value, HolderLookup.Provider provider) {
        return serializer == null ? value : serializer.read(serializer.write(value, provider), provider);
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Serializer<T> serializer;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Serializer<T> serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (serializer == null) throw new IllegalStateException("copyOnDeath needs a serializer");
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
