// Stand-in for Minecraft/NeoForge's MobEffect (host part that can't be had here).
package net.minecraft.world.effect;

public class MobEffect {
}
