// Stand-in for Minecraft/NeoForge's LivingHealEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity.living;

public class LivingHealEvent {
}
