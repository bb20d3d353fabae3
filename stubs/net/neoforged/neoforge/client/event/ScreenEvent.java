// Stand-in for Minecraft/NeoForge's ScreenEvent (host part that can't be had here).
package net.neoforged.neoforge.client.event;

public class ScreenEvent {
}
