// Stand-in for Minecraft/NeoForge's LogUtils (host part that can't be had here).
package com.mojang.logging;

public class LogUtils {
}
