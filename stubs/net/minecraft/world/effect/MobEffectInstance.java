// Stand-in for Minecraft's active status effect (net.minecraft.world.effect.MobEffectInstance).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: which effect, ticks left (-1 = infinite), amplifier and display flags. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient,
                             boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /**
     * Merges another instance of the same effect: a higher amplifier or a longer duration wins.
     * Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        // The weaker or shorter instance this replaces is dropped here, whereas Minecraft keeps it
        // as a hidden effect that resumes when the stronger one runs out.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longer(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private static boolean longer(int a, int b) {
        return a == INFINITE_DURATION ? b != INFINITE_DURATION : b != INFINITE_DURATION && a > b;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // This only counts down the duration, while Minecraft's tick also applies the effect's
        // per-tick action to the entity.
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public int compareTo(MobEffectInstance o) {
        // This orders by amplifier, highest first, whereas Minecraft's ordering uses the ambient
        // flag, duration and effect colour instead.
        return Integer.compare(o.amplifier, amplifier);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && m.effect.equals(effect) && m.duration == duration
                && m.amplifier == amplifier && m.ambient == ambient;
    }

    @Override
    public int hashCode() { return effect.hashCode() * 31 + duration * 7 + amplifier; }

    @Override
    public String toString() {
        return effect.value() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
