// Stand-in for Minecraft/NeoForge's PayloadRegistrar (host part that can't be had here).
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
