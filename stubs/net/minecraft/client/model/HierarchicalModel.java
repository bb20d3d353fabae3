// Stand-in for Minecraft/NeoForge's HierarchicalModel (host part that can't be had here).
package net.minecraft.client.model;

public class HierarchicalModel {
}
