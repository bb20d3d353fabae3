// Stand-in for Minecraft's firework star data (net.minecraft.world.item.component.FireworkExplosion).
package net.minecraft.world.item.component;

import it.unimi.dsi.fastutil.ints.IntList;

/** One burst of a firework: its shape, colours, fade colours, trail and twinkle. */
public record FireworkExplosion(Shape shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {

    public enum Shape {
        SMALL_BALL,
        LARGE_BALL,
        STAR,
        CREEPER,
        BURST
    }
}
