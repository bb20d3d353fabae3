// Stand-in for Minecraft/NeoForge's CommandSyntaxException (host part that can't be had here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException {
}
