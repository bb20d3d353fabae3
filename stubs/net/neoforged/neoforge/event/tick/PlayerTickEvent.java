// Stand-in for Minecraft/NeoForge's PlayerTickEvent (host part that can't be had here).
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
}
