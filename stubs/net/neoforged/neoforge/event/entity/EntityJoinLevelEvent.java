// Stand-in for Minecraft/NeoForge's EntityJoinLevelEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent {
}
