// Stand-in for Minecraft/NeoForge's EntityDataSerializers (host part that can't be had here).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
