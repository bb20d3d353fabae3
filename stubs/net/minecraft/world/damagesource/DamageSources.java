// Stand-in for Minecraft's damage source factory (net.minecraft.world.damagesource.DamageSources).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Makes damage sources of the registered damage types. A type the data pack didn't register is
 * added to the damage type registry on first use, with its path as message id.
 */
public class DamageSources {
    /** The shared instance; the damage type registry behind it is looked up on every call. */
    public static final DamageSources INSTANCE = new DamageSources();

    public Holder<DamageType> holder(ResourceKey<DamageType> key) {
        Registry<DamageType> reg = Registry.getOrCreate(Registries.DAMAGE_TYPE);
        return reg.getHolder(key).<Holder<DamageType>>map(h -> h)
                .orElseGet(() -> reg.add(key.location(), new DamageType(key.location().getPath())));
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS); }
    public DamageSource sweetBerryBush() { return source(DamageTypes.SWEET_BERRY_BUSH); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
}
