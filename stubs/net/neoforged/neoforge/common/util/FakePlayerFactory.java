// Stand-in for Minecraft/NeoForge's FakePlayerFactory (host part that can't be had here).
package net.neoforged.neoforge.common.util;

public class FakePlayerFactory {
}
