package com.melviro.item;

import com.melviro.god.God;
import com.melviro.power.Powers;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * A god's relic: a melee weapon that also casts its holder's first power on right-click.
 */
public class RelicItem extends Item {
    public final God god;

    /**
     * {@code damage} and {@code speed} are added to the player's base attack damage (1) and
     * attack speed (4), as a sword's are: 8 and -2.6 give 9 damage at 1.4 swings a second.
     */
    public RelicItem(God god, float damage, float speed) {
        super(new Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC)
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                                damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                                speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .build()));
        this.god = god;
    }

    /** "Spear of Ares", in the god's colour. */
    @Override
    public Component getName(ItemStack stack) {
        return Component.literal(god.relicName).withColor(god.color);
    }

    /** Right-click casts the holder's first power; Powers checks that they are a god at all. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer sp) Powers.tryCast(sp, 0);
        // Success on the client swings the arm; the server consumes the click, so the other hand
        // is not tried after it.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
