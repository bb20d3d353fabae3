// Stand-in for Minecraft/NeoForge's PlayerSkin (host part that can't be had here).
package net.minecraft.client.resources;

public class PlayerSkin {
}
