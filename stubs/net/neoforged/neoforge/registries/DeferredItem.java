// Stand-in for Minecraft/NeoForge's DeferredItem (host part that can't be had here).
package net.neoforged.neoforge.registries;

public class DeferredItem {
}
