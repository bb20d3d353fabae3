/*
 * Registers the mod's one creative tab and fills it, each time its contents are built, with every
 * god's relic, then ambrosia, then the block items from ModBlocks.
 */
package com.melviro.registry;

import com.melviro.god.God;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's single creative tab, with Zeus's relic as its icon.
 */
public final class ModCreativeTab {
    private ModCreativeTab() {}

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "melviro");

    /**
     * The icon is a supplier, so the relic item is looked up only when the tab needs it, after
     * items are registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.literal("Olympus: Now Hiring"))
                    .icon(() -> new ItemStack(ModItems.relic(God.ZEUS)))
                    .displayItems((params, out) -> {
                        // Relics follow the declaration order of God.values(), not the order
                        // ModItems registers them in.
                        for (God god : God.values()) out.accept(ModItems.relic(god));
                        out.accept(ModItems.AMBROSIA.get());
                        ModBlocks.addToTab(out);
                    })
                    .build());

    public static void register(IEventBus bus) {
        TABS.register(bus);
    }
}
