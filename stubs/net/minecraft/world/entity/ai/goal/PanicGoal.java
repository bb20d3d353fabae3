// Stand-in for Minecraft/NeoForge's PanicGoal (host part that can't be had here).
package net.minecraft.world.entity.ai.goal;

public class PanicGoal {
}
