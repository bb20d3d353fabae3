// Stand-in for Minecraft/NeoForge's EntityAnchorArgument (host part that can't be had here).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
}
