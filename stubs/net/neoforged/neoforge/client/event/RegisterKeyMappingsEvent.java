// Stand-in for Minecraft/NeoForge's RegisterKeyMappingsEvent (host part that can't be had here).
package net.neoforged.neoforge.client.event;

public class RegisterKeyMappingsEvent {
}
