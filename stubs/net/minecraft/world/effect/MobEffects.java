// Stand-in for Minecraft's status effect list (net.minecraft.world.effect.MobEffects).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The game's status effects, registered in {@code BuiltInRegistries.MOB_EFFECT}. */
public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", "Speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", "Slowness");
    public static final Holder<MobEffect> DIG_SPEED = register("haste", "Haste");
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", "Mining Fatigue");
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", "Strength");
    public static final Holder<MobEffect> HEAL = register("instant_health", "Instant Health", true);
    public static final Holder<MobEffect> HARM = register("instant_damage", "Instant Damage", true);
    public static final Holder<MobEffect> JUMP = register("jump_boost", "Jump Boost");
    public static final Holder<MobEffect> CONFUSION = register("nausea", "Nausea");
    public static final Holder<MobEffect> REGENERATION = register("regeneration", "Regeneration");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", "Resistance");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", "Fire Resistance");
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", "Water Breathing");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", "Invisibility");
    public static final Holder<MobEffect> BLINDNESS = register("blindness", "Blindness");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", "Night Vision");
    public static final Holder<MobEffect> HUNGER = register("hunger", "Hunger");
    public static final Holder<MobEffect> WEAKNESS = register("weakness", "Weakness");
    public static final Holder<MobEffect> POISON = register("poison", "Poison");
    public static final Holder<MobEffect> WITHER = register("wither", "Wither");
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost", "Health Boost");
    public static final Holder<MobEffect> ABSORPTION = register("absorption", "Absorption");
    public static final Holder<MobEffect> SATURATION = register("saturation", "Saturation", true);
    public static final Holder<MobEffect> GLOWING = register("glowing", "Glowing");
    public static final Holder<MobEffect> LEVITATION = register("levitation", "Levitation");
    public static final Holder<MobEffect> LUCK = register("luck", "Luck");
    public static final Holder<MobEffect> UNLUCK = register("unluck", "Bad Luck");
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", "Slow Falling");
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power", "Conduit Power");
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", "Dolphin's Grace");
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen", "Bad Omen");
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", "Hero of the Village");
    public static final Holder<MobEffect> DARKNESS = register("darkness", "Darkness");

    private static Holder<MobEffect> register(String id, String name) {
        return register(id, name, false);
    }

    private static Holder<MobEffect> register(String id, String name, boolean instant) {
        // Each effect here carries only a display name and the instant flag, while Minecraft's
        // effects also have a category and a colour and take their names from translation keys.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id),
                new MobEffect(name, instant));
    }

    /** Loads the class so every effect is registered. */
    public static void bootstrap() {}
}
