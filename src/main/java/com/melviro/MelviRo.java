/*
 * Mod entry point. The constructor wires the mod's registries, its network registration and its
 * server config onto the mod event bus, and hooks command registration onto the game event bus.
 * id() builds resource locations in the mod's namespace.
 */
package com.melviro;

import com.mojang.logging.LogUtils;
import com.melviro.command.PantheonCommand;
import com.melviro.network.Net;
import com.melviro.registry.ModAttachments;
import com.melviro.registry.ModBlocks;
import com.melviro.registry.ModCreativeTab;
import com.melviro.registry.ModEntities;
import com.melviro.registry.ModItems;
import com.melviro.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

@Mod("melviro")
public class MelviRo {
    public static final String MODID = "melviro";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Called by the mod loader with this mod's event bus and container.
     */
    public MelviRo(IEventBus modBus, ModContainer container) {
        ModAttachments.register(modBus);
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModSounds.register(modBus);
        ModEntities.register(modBus);
        ModCreativeTab.register(modBus);
        // Net::register is only added as a listener here, so it runs when the mod bus fires the
        // matching event, not during construction.
        modBus.addListener(Net::register);

        // A SERVER config loads only once a server is running, which is why every Config getter
        // checks SPEC.isLoaded().
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // Command registration goes on NeoForge.EVENT_BUS, not modBus, because
        // RegisterCommandsEvent is fired on the game bus.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> PantheonCommand.register(e.getDispatcher()));

        LOGGER.info("Olympus: Now Hiring — the gods are accepting applications.");
    }

    /**
     * Builds an id in this mod's namespace: id("shrine") gives melviro:shrine.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
