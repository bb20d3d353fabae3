// Stand-in for NeoForge's deferred item entry (net.neoforged.neoforge.registries.DeferredItem).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** A deferred entry of the item registry. */
public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    protected DeferredItem(ResourceKey<? extends Registry<Item>> registryKey, ResourceLocation id) {
        super(registryKey, id);
    }
}
