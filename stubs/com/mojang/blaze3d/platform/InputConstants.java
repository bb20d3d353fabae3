// Stand-in for Minecraft/NeoForge's InputConstants (host part that can't be had here).
package com.mojang.blaze3d.platform;

public class InputConstants {
}
