// Stand-in for NeoForge's server-started event (net.neoforged.neoforge.event.server.ServerStartedEvent).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the server's levels are loaded, before the first tick. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
