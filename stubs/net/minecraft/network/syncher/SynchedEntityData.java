// Stand-in for Minecraft/NeoForge's SynchedEntityData (host part that can't be had here).
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
