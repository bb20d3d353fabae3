// Stand-in for Minecraft/NeoForge's Tags (host part that can't be had here).
package net.neoforged.neoforge.common;

public class Tags {
}
