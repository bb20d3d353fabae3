// Stand-in for Minecraft/NeoForge's PlayerModel (host part that can't be had here).
package net.minecraft.client.model;

public class PlayerModel {
}
