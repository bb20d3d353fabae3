// Stand-in for Minecraft's look-at anchor (net.minecraft.commands.arguments.EntityAnchorArgument).
package net.minecraft.commands.arguments;

/** Which point of an entity looks at (or is looked at): its feet or its eyes. */
public class EntityAnchorArgument {
    public enum Anchor {
        FEET,
        EYES
    }
}
