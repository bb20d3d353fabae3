// Stand-in for Minecraft/NeoForge's GameRules (host part that can't be had here).
package net.minecraft.world.level;

public class GameRules {
}
