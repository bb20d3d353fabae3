/*
 * Defines an always-edible rare food whose custom effects run only for a server-side player. When
 * the player finishes eating, it tops up a god's ichor and divinity and grants an award. It then
 * rolls a one-in-eight choke and applies regeneration and absorption before the normal food
 * handling runs. The choke path shakes the screen, plays a sound now and another later through
 * Scheduler, slows the player and lets Council react.
 */
package com.melviro.item;

import com.melviro.god.Awards;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.world.Council;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Ambrosia. Eating it restores ichor and divinity to a god, grants
 * regeneration and absorption, and now and then makes the eater choke.
 */
public class AmbrosiaItem extends Item {
    /**
     * Nutrition 8 with saturation modifier 1.2, and alwaysEdible lets a player with a full hunger
     * bar eat it too.
     */
    public AmbrosiaItem() {
        super(new Properties()
                .rarity(Rarity.RARE)
                .food(new FoodProperties.Builder()
                        .nutrition(8).saturationModifier(1.2f).alwaysEdible().build()));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Client copies skip every custom effect, while the call to super at the end runs for
        // every caller.
        if (!level.isClientSide && entity instanceof ServerPlayer sp) {
            // only gods regain ichor and divinity
            GodData d = Powers.data(sp);
            if (d.isGod()) {
                // Both gains are clamped: with a max ichor of 120 and current ichor of 90, ichor
                // becomes min(120, 140) = 120, and divinity stops at 100.
                d.ichor = Math.min(Powers.maxIchor(sp), d.ichor + 50f);
                d.divinity = Math.min(100, d.divinity + 10f);
                d.markDirty();
                sp.displayClientMessage(Component.literal("+50 ichor").withColor(0xffd23f), true);
            }
            // The award and the effects below are not limited to gods; any player who eats it gets
            // them.
            Awards.grant(sp, "ambrosia");
            // one bite in eight goes down the wrong way
            if (sp.getRandom().nextInt(8) == 0) choke(sp);
            // 200 ticks of Regeneration II (amplifier 1), then 1200 ticks of Absorption I, applied
            // whether or not the choke fired.
            sp.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
            sp.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 1200, 0));
        }
        return super.finishUsingItem(stack, level, entity);
    }

    /**
     * Reached only from the one-in-eight roll. The slowdown is amplifier 2 for 40 ticks with the
     * ambient and particle flags off, and the burp is deferred by 30 through Scheduler.
     */
    private static void choke(ServerPlayer sp) {
        Fx.shake(sp, 0.9f, 25);
        sp.playNotifySound(SoundEvents.PLAYER_HURT_DROWN, SoundSource.PLAYERS, 1f, 1.3f);
        sp.displayClientMessage(Component.literal("*cough* *COUGH* ...You chew more thoroughly. Lesson learned.")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        sp.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2, false, false));
        Scheduler.after(30, () ->
                sp.playNotifySound(SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1f, 0.9f));
        Council.reactToChoking(sp);
    }

    /**
     * Always draws the enchantment glint, whatever the stack holds.
     */
    @Override public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal("Restores 50 ichor to a god.").withColor(0xffd23f));
        tip.add(Component.literal("Do not choke on it. Seriously.")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
