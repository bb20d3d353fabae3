// Stand-in for Minecraft/NeoForge's RenderHandEvent (host part that can't be had here).
package net.neoforged.neoforge.client.event;

public class RenderHandEvent {
}
