// Stand-in for Minecraft/NeoForge's ServerTickEvent (host part that can't be had here).
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
}
