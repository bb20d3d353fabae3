// Stand-in for Minecraft/NeoForge's EntityAttributeCreationEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent {
}
