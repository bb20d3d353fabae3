// Stand-in for Minecraft's sword (net.minecraft.world.item.SwordItem).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/**
 * Each melee hit counts as a use and costs the stack one durability; unlike Minecraft's SwordItem,
 * this stub adds no tool component to the properties.
 */
public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return true; }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(1, attacker);
    }
}
