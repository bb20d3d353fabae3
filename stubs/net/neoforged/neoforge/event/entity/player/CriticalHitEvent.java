// Stand-in for Minecraft/NeoForge's CriticalHitEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity.player;

public class CriticalHitEvent {
}
