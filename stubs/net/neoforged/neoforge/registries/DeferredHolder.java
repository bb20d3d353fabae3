// Stand-in for Minecraft/NeoForge's DeferredHolder (host part that can't be had here).
package net.neoforged.neoforge.registries;

public class DeferredHolder {
}
