// Stand-in for Minecraft/NeoForge's ModContainer (host part that can't be had here).
package net.neoforged.fml;

public class ModContainer {
}
