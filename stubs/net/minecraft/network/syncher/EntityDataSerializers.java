// Stand-in for Minecraft's synched data value kinds (net.minecraft.network.syncher.EntityDataSerializers).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /**
     * These carry only a name, while Minecraft's serializers also write values.
     */
    public static final EntityDataSerializer<Byte> BYTE = of("byte");
    public static final EntityDataSerializer<Integer> INT = of("int");
    public static final EntityDataSerializer<Long> LONG = of("long");
    public static final EntityDataSerializer<Float> FLOAT = of("float");
    public static final EntityDataSerializer<String> STRING = of("string");
    public static final EntityDataSerializer<Boolean> BOOLEAN = of("boolean");

    private static <T> EntityDataSerializer<T> of(String name) {
        return new EntityDataSerializer<>(name);
    }
}
