// Stand-in for Minecraft/NeoForge's CollisionContext (host part that can't be had here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
