// Stand-in for Minecraft/NeoForge's DamageTypeTags (host part that can't be had here).
package net.minecraft.tags;

public class DamageTypeTags {
}
