// Stand-in for Minecraft/NeoForge's GameProfile (host part that can't be had here).
package com.mojang.authlib;

public class GameProfile {
}
