// Stand-in for Minecraft's firework star data (net.minecraft.world.item.component.FireworkExplosion).
package net.minecraft.world.item.component;

import it.unimi.dsi.fastutil.ints.IntList;

/** One burst of a firework: its shape, colours, fade colours, trail and twinkle. */
public record FireworkExplosion(Shape shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {

    public enum Shape {
        SMALL_BALL("small_ball"),
        LARGE_BALL("large_ball"),
        STAR("star"),
        CREEPER("creeper"),
        BURST("burst");

        private final String name;

        Shape(String name) {
            this.name = name;
        }
    }
}
