// Stand-in for NeoForge's server-stopping event (net.neoforged.neoforge.event.server.ServerStoppingEvent).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted when the server begins to stop, before the levels are saved. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
