// Stand-in for Minecraft/NeoForge's MobEffectInstance (host part that can't be had here).
package net.minecraft.world.effect;

public class MobEffectInstance {
}
