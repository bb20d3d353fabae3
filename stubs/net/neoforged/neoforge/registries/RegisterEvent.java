// Stand-in for NeoForge's registry-filling event (net.neoforged.neoforge.registries.RegisterEvent).
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

/** Mod-bus event, posted once per registry: listeners add their values to it. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /**
     * Creates and adds a value if this event is for that registry. An id already present (the
     * mod bus posting again in the same process) is left as it is.
     */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> valueSupplier) {
        if (!key.equals(registryKey)) return;
        Registry<T> reg = (Registry<T>) registry;
        if (!reg.containsKey(id)) Registry.register(reg, id, valueSupplier.get());
    }

    /**
     * Posts one RegisterEvent per registry on a mod bus: blocks, then items, then every other
     * known registry and every registry a DeferredRegister targets.
     */
    public static void postAll(IEventBus modBus) {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>();
        order.add(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("block")));
        order.add(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item")));
        for (Registry<?> r : Registry.all().values()) order.add(r.key());
        synchronized (DeferredRegister.TARGETS) {
            order.addAll(DeferredRegister.TARGETS);
        }
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(order);
        for (ResourceKey<? extends Registry<?>> key : keys) modBus.post(new RegisterEvent(key, registryFor(key)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Registry<?> registryFor(ResourceKey<? extends Registry<?>> key) {
        return Registry.getOrCreate((ResourceKey) key);
    }
}
