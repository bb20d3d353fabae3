// Stand-in for Minecraft/NeoForge's RegisterPayloadHandlersEvent (host part that can't be had here).
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
