// Stand-in for Minecraft's invisible marker entity (net.minecraft.world.entity.Marker).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity that does nothing: no physics, no ticking behaviour. */
public class Marker extends Entity {
    public Marker(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    public void tick() {}
}
