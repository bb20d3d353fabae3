// Stand-in for Minecraft/NeoForge's ArmedModel (host part that can't be had here).
package net.minecraft.client.model;

public interface ArmedModel {
}
