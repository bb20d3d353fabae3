// Stand-in for Minecraft's walking mob (net.minecraft.world.entity.PathfinderMob).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** A mob that walks to places (navigation goes straight to its target in this stand-in). */
public class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
