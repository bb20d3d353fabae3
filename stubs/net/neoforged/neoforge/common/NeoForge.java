// Stand-in for NeoForge's main class holding the game event bus (net.neoforged.neoforge.common.NeoForge).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game bus: ticks, players, entities, commands, server lifecycle. */
public final class NeoForge {
    private NeoForge() {}

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
