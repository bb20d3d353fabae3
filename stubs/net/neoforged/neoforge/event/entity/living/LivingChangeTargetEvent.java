// Stand-in for Minecraft/NeoForge's LivingChangeTargetEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity.living;

public class LivingChangeTargetEvent {
}
