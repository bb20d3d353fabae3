// Stand-in for Minecraft's hostile-mob marker (net.minecraft.world.entity.monster.Enemy).
package net.minecraft.world.entity.monster;

/** Marks an entity as hostile. */
public interface Enemy {
}
