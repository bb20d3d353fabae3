// Stand-in for Minecraft/NeoForge's Commands (host part that can't be had here).
package net.minecraft.commands;

public class Commands {
}
