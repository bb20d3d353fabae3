// Stand-in for Minecraft/NeoForge's ServerStoppingEvent (host part that can't be had here).
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent {
}
