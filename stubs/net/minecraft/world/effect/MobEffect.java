// Stand-in for Minecraft's status effect (net.minecraft.world.effect.MobEffect).
package net.minecraft.world.effect;

/** A kind of status effect: its category, color and display name. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String name;
    private final boolean instant;

    public MobEffect(MobEffectCategory category, int color, String name, boolean instant) {
        this.category = category;
        this.color = color;
        this.name = name;
        this.instant = instant;
    }

    /** Instant effects (instant health/damage, saturation) act once instead of over time. */
    public boolean isInstantenous() { return instant; }

    @Override
    public String toString() { return name; }
}
