// Stand-in for Minecraft/NeoForge's TriState (host part that can't be had here).
package net.neoforged.neoforge.common.util;

public enum TriState {
}
