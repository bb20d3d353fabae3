// Stand-in for Minecraft's signed book (net.minecraft.world.item.WrittenBookItem).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

/** Named by its title; a right-click opens it for reading. */
public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content != null && !content.title().raw().isBlank()) return Component.literal(content.title().raw());
        return super.getName(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Unlike vanilla, no item-used statistic is awarded here.
        player.openItemGui(stack, hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
