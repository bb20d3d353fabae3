// Stand-in for Minecraft/NeoForge's LivingDeathEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent {
}
