// Stand-in for Minecraft/NeoForge's TutorialSteps (host part that can't be had here).
package net.minecraft.client.tutorial;

public enum TutorialSteps {
}
