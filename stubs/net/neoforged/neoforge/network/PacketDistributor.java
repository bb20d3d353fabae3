// Stand-in for Minecraft/NeoForge's PacketDistributor (host part that can't be had here).
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
