// Stand-in for Minecraft/NeoForge's BlockEvent (host part that can't be had here).
package net.neoforged.neoforge.event.level;

public class BlockEvent {
}
