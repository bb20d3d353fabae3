// Stand-in for Minecraft/NeoForge's EnderManAngerEvent (host part that can't be had here).
package net.neoforged.neoforge.event.entity.living;

public class EnderManAngerEvent {
}
