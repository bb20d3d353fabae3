// Stand-in for Minecraft's mining tool base (net.minecraft.world.item.DiggerItem).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/**
 * Mining blocks costs no durability here, unlike the game's class.
 */
public class DiggerItem extends TieredItem {
    public DiggerItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return true; }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(2, attacker);
    }
}
