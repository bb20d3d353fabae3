// Stand-in for Minecraft/NeoForge's ServerChatEvent (host part that can't be had here).
package net.neoforged.neoforge.event;

public class ServerChatEvent {
}
