// Stand-in for Minecraft/NeoForge's Axis (host part that can't be had here).
package com.mojang.math;

public interface Axis {
}
