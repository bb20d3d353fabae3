// Stand-in for Minecraft's look-at anchor (net.minecraft.commands.arguments.EntityAnchorArgument).
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Which point of an entity looks at (or is looked at): its feet or its eyes. */
public class EntityAnchorArgument {
    public enum Anchor {
        FEET,
        EYES;

        /** The anchor point of the entity. */
        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.getEyePosition() : entity.position();
        }
    }
}
