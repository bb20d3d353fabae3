// Stand-in for Minecraft's vanilla potions (net.minecraft.world.item.alchemy.Potions).
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Potions with the game's durations, registered in the "minecraft:potion" registry. */
public final class Potions {
    private Potions() {}

    public static final ResourceKey<Registry<Potion>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("potion"));

    /**
     * Only base potions; vanilla also registers long, strong and other potions such as healing and
     * turtle master.
     */
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600));
    public static final Holder<Potion> INVISIBILITY = register("invisibility", new MobEffectInstance(MobEffects.INVISIBILITY, 3600));
    public static final Holder<Potion> LEAPING = register("leaping", new MobEffectInstance(MobEffects.JUMP, 3600));
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600));
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600));
    public static final Holder<Potion> SLOWNESS = register("slowness", new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1800));
    public static final Holder<Potion> WATER_BREATHING = register("water_breathing", new MobEffectInstance(MobEffects.WATER_BREATHING, 3600));
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900));
    public static final Holder<Potion> REGENERATION = register("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900));
    public static final Holder<Potion> STRENGTH = register("strength", new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600));
    public static final Holder<Potion> WEAKNESS = register("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800));
    public static final Holder<Potion> LUCK = register("luck", new MobEffectInstance(MobEffects.LUCK, 6000));
    public static final Holder<Potion> SLOW_FALLING = register("slow_falling", new MobEffectInstance(MobEffects.SLOW_FALLING, 1800));

    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        return Registry.registerForHolder(Registry.getOrCreate(REGISTRY), ResourceLocation.withDefaultNamespace(name), new Potion(name, effects));
    }
}
