// Stand-in for Minecraft/NeoForge's EntityTypeTags (host part that can't be had here).
package net.minecraft.tags;

public class EntityTypeTags {
}
