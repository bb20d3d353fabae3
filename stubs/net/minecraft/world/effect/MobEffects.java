// Stand-in for Minecraft/NeoForge's MobEffects (host part that can't be had here).
package net.minecraft.world.effect;

public class MobEffects {
}
