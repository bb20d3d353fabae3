// Stand-in for Minecraft's spectral arrow (net.minecraft.world.entity.projectile.SpectralArrow).
package net.minecraft.world.entity.projectile;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An arrow that makes what it hits glow for 10 seconds. */
public class SpectralArrow extends AbstractArrow {
    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) {
        super(type, level);
    }

    public SpectralArrow(Level level, LivingEntity owner, ItemStack pickupItem, @Nullable ItemStack firedFromWeapon) {
        super(EntityType.SPECTRAL_ARROW, owner, level, pickupItem, firedFromWeapon);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        // The glow always lasts a fixed 200 ticks here, while the game takes the length from the
        // arrow's Duration field.
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0), getOwner());
    }
}
