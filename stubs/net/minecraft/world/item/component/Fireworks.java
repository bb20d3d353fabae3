// Stand-in for Minecraft's firework rocket data (net.minecraft.world.item.component.Fireworks).
package net.minecraft.world.item.component;

import java.util.List;

/** A rocket's flight duration (1-3) and its explosions. */
public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
    public Fireworks {
        explosions = List.copyOf(explosions);
    }
}
