// Stand-in for Minecraft's drinkable potion (net.minecraft.world.item.PotionItem).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/** Drunk in 32 ticks; gives the effects of its {@link PotionContents} and leaves a glass bottle. */
public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (!level.isClientSide && contents != null) {
            for (MobEffectInstance e : contents.getAllEffects()) entity.addEffect(new MobEffectInstance(e));
        }
        stack.consume(1, entity);
        if (entity instanceof Player p && p.isCreative()) return stack;
        // When some potions remain, this returns the stack and no glass bottle goes anywhere;
        // Minecraft also adds a glass bottle to a survival player's inventory.
        return stack.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : stack;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }

    @Override
    public Component getName(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return super.getName(stack);
        return Component.literal(super.displayName() + " of " + contents.potion().get().value().getDisplayName());
    }
}
