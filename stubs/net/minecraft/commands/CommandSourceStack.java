// Stand-in for Minecraft/NeoForge's CommandSourceStack (host part that can't be had here).
package net.minecraft.commands;

public class CommandSourceStack {
}
