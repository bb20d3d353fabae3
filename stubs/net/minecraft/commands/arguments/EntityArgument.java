// Stand-in for Minecraft/NeoForge's EntityArgument (host part that can't be had here).
package net.minecraft.commands.arguments;

public class EntityArgument {
}
