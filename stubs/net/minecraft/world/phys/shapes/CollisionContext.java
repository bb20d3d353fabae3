// Stand-in for Minecraft's shape query context (net.minecraft.world.phys.shapes.CollisionContext).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who asks for a shape: an entity, or nobody ({@link #empty()}). */
public interface CollisionContext {
    static CollisionContext empty() { return Holder.EMPTY; }

    static CollisionContext of(Entity entity) { return () -> entity; }

    /** The asking entity, or null. */
    Entity getEntity();

    final class Holder {
        private static final CollisionContext EMPTY = () -> null;

        private Holder() {}
    }
}
