// Stand-in for Minecraft's status effect (net.minecraft.world.effect.MobEffect).
package net.minecraft.world.effect;

/** A kind of status effect: its display name, and whether it acts at once. */
public class MobEffect {
    private final String name;
    private final boolean instant;

    public MobEffect(String name, boolean instant) {
        this.name = name;
        this.instant = instant;
    }

    /** Instant effects (instant health/damage, saturation) act once instead of over time. */
    public boolean isInstantenous() { return instant; }

    @Override
    public String toString() { return name; }
}
