// Stand-in for Minecraft's potion type (net.minecraft.world.item.alchemy.Potion).
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

/** A kind of potion: its name (e.g. "slow_falling") and the effects it gives. */
public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> getEffects() { return effects; }

    /** The name in title case, e.g. "Slow Falling". */
    public String getDisplayName() {
        StringBuilder b = new StringBuilder();
        for (String w : name.split("_")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    @Override
    public String toString() { return name; }
}
