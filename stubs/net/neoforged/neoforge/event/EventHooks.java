// Stand-in for Minecraft/NeoForge's EventHooks (host part that can't be had here).
package net.neoforged.neoforge.event;

public class EventHooks {
}
