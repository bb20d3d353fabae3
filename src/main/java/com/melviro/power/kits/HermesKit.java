/*
 * Defines Hermes's god kit: five abilities, an ultimate, three passives and a flaw, each ability
 * bound to a handler that returns a boolean cast result. The ultimate doubles attack speed through
 * a named attribute modifier that onUltimateStart adds and onUltimateEnd removes, while
 * onUltimateTick raises speed and slows hostiles in between. onDoubleJump and tick share the
 * GodData int hermes_jumps: jumps in mid-air are counted against a limit that rises during the
 * ultimate, and tick resets the count on ground. tick also strips chestplates and refreshes
 * passive effects, and onTakeDamage cancels fall damage.
 */
package com.melviro.power.kits;

import com.melviro.MelviRo;
import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Motion;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** Hermes, messenger of the gods. */
public class HermesKit extends GodKit {

    private static final int GREEN = 0x55D98B;
    private static final int WING = 0xF2F2F2;
    /**
     * One id for the attack-speed modifier, so onUltimateEnd removes exactly what onUltimateStart
     * added.
     */
    private static final ResourceLocation ULT_ATTACK = MelviRo.id("hermes_ult_attack");

    public HermesKit() {
        super(God.HERMES);

        ability("Caduceus Bolt", "⚕", 10, 0.7f, "A quick bolt from your caduceus; its twin snakes poison whatever they bite.", this::bolt);
        ability("Blink", "✈", 15, 3f, "Step through space to wherever you're looking, up to 20 blocks away.", this::blink);
        ability("Messenger's Road", "✉", 40, 45f, "Deliver yourself: teleport to the nearest other player — or home to your bed if you're alone or sneaking.", this::road);
        ability("Sticky Fingers", "✋", 20, 15f,
                "You are the god of thieves: snatch the held item or armour from the creature you're looking at.", this::steal);
        ability("Quicksilver", "»", 25, 20f, "For 8 seconds you're a blur: Speed IV, Haste II and Jump Boost II, trailing afterimages.", this::quicksilver);
        ultimate("Messenger of the Gods", "✦", "30 seconds: time seems to slow around you. Enemies crawl, you move at blinding speed, jump as often as you like and strike twice as fast.");

        passive("Winged Sandals", "Double jump (press jump in mid-air) and permanent Speed. Nobody flies faster than you.");
        passive("God of Merchants", "Permanent Hero of the Village: every trader gives you a deal.");
        passive("Trickster's Luck", "Luck II for better fishing and loot.");
        flaw("Travels Light", "You can't wear chestplates — far too heavy for a god on the move.");
    }

    private boolean bolt(Ctx c) {
        DivineProjectile.fire(c.p, new ItemStack(ModItems.VISUAL_VENOM.get()), 0.8f, 2.6f, 0f,
                new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {
                        c.hurt(target, 6f);
                        // Poison II for 80 ticks (4 s) on top of the 6 direct damage.
                        target.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 1));
                        Fx.burst(c.level, Fx.dust(GREEN, 1f), target.position().add(0, 1, 0), 12, 0.3, 0.05);
                    }
                })
                .trail(Fx.dust(GREEN, 0.8f), 2).life(30);
        Fx.sound(c.level, c.eye(), SoundEvents.SNIFFER_EGG_PLOP, 1f, 1.5f);
        return true;
    }

    private boolean blink(Ctx c) {
        Vec3 target = c.lookPoint(20);
        // Land a little short of what you're looking at.
        Vec3 back = target.subtract(c.look().scale(0.8));
        // The landing point sits 0.8 times the look vector short of the looked-at point; a false
        // result is reported through fail, whose value becomes the cast result.
        if (!K.blink(c, back, Fx.dust(WING, 1.2f))) return c.fail("No room to land there.");
        return true;
    }

    private boolean road(Ctx c) {
        ServerPlayer nearest = null;
        // Sneaking means you wanted a bed.
        if (!c.p.isShiftKeyDown()) {
            // Squared distances suffice for comparison; the caster, spectators and players in
            // another dimension are skipped.
            double best = Double.MAX_VALUE;
            for (ServerPlayer other : c.p.server.getPlayerList().getPlayers()) {
                if (other == c.p || other.isSpectator() || other.level() != c.p.level()) continue;
                double d = other.distanceToSqr(c.p);
                if (d < best) {
                    best = d;
                    nearest = other;
                }
            }
        }
        // Null here means the caster sneaked or no eligible player exists; both send the caster
        // home and count as a successful cast.
        if (nearest == null) {
            K.goHome(c, Fx.dust(WING, 1.2f));
            c.msg("✉ Delivered: one god, to his own doorstep.");
            return true;
        }
        // 1.5 blocks back along the target's unit look vector, so the caster arrives behind them.
        Vec3 dest = nearest.position().add(nearest.getLookAngle().scale(-1.5));
        Vec3 spot = Motion.safeSpot(c.level, dest, c.p);
        // Without a safe spot near that point, the caster lands on the target's own position.
        if (spot == null) spot = nearest.position();
        // The departure burst is drawn before teleporting so it marks the old position.
        Fx.burst(c.level, Fx.dust(WING, 1.2f), c.chest(), 40, 0.4, 0.1);
        c.p.teleportTo(spot.x, spot.y, spot.z);
        Fx.burst(c.level, Fx.dust(WING, 1.2f), spot.add(0, 1, 0), 40, 0.4, 0.1);
        Fx.sound(c.level, spot, SoundEvents.ENDERMAN_TELEPORT, 1f, 1.4f);
        // The true flag shows the message on the target's action bar.
        nearest.displayClientMessage(Component.literal("✉ Special delivery: " + c.p.getGameProfile().getName() + " has arrived!")
                .withColor(GREEN), true);
        return true;
    }

    private boolean steal(Ctx c) {
        LivingEntity t = c.lookEntity(8);
        // Only Mobs are searched for gear; players and other non-mobs are a whiff.
        if (!(t instanceof Mob m)) {
            return c.whiff("Nothing to pilfer. You steal a bit of air. Classic Hermes.");
        }
        ItemStack loot;
        // Real gear first; whatever is in the hand tends to be the interesting thing.
        List<EquipmentSlot> slots = new ArrayList<>();
        // Collects every filled slot except BODY.
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (!m.getItemBySlot(slot).isEmpty() && slot != EquipmentSlot.BODY) slots.add(slot);
        if (!slots.isEmpty()) {
            // The main hand wins whenever it holds something; otherwise one filled slot is picked
            // at random.
            EquipmentSlot slot = slots.contains(EquipmentSlot.MAINHAND)
                    ? EquipmentSlot.MAINHAND : slots.get(c.rand().nextInt(slots.size()));
            // The copy is taken before the slot is emptied, so the loot keeps the item the mob
            // loses.
            loot = m.getItemBySlot(slot).copy();
            m.setItemSlot(slot, ItemStack.EMPTY);
        } else if (m instanceof AbstractVillager) {
            // 1 + nextInt(3) gives 1 to 3 emeralds; for piglins 2 + nextInt(5) gives 2 to 6
            // nuggets; anything else yields one emerald one time in four, otherwise string.
            loot = new ItemStack(Items.EMERALD, 1 + c.rand().nextInt(3));
        } else if (m instanceof AbstractPiglin) {
            loot = new ItemStack(Items.GOLD_NUGGET, 2 + c.rand().nextInt(5));
        } else {
            // Nothing worth the name? A god steals from anything.
            loot = c.rand().nextInt(4) == 0 ? new ItemStack(Items.EMERALD) : new ItemStack(Items.STRING);
        }
        // Read the name before the inventory takes the stack.
        String taken = loot.getHoverName().getString() + (loot.getCount() > 1 ? " x" + loot.getCount() : "");
        // Whatever the inventory can't hold is dropped at the player.
        if (!c.p.getInventory().add(loot)) c.p.drop(loot, false);
        Fx.burst(c.level, ParticleTypes.POOF, m.position().add(0, 1, 0), 10, 0.3, 0.05);
        Fx.line(c.level, Fx.dust(GREEN, 0.8f), m.position().add(0, 1, 0), c.chest(), 0.3);
        Fx.sound(c.level, m.position(), SoundEvents.ITEM_PICKUP, 1f, 1.4f);
        c.msg("✋ Yoink! " + taken);
        return true;
    }

    private boolean quicksilver(Ctx c) {
        // 160 ticks is 8 seconds; amplifiers 3, 1 and 1 are Speed IV, Haste II and Jump Boost II.
        c.p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 3));
        c.p.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 160, 1));
        c.p.addEffect(new MobEffectInstance(MobEffects.JUMP, 160, 1));
        ServerPlayer p = c.p;
        // Each scheduled call bursts at the player's current position, so the afterimages trail
        // behind movement.
        Scheduler.repeat(2, 80, i -> Fx.burst(c.level, Fx.dust(GREEN, 1.4f),
                p.position().add(0, 1, 0), 3, 0.2, 0.5, 0.2, 0));
        Fx.sound(c.level, c.pos(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1f, 1.5f);
        return true;
    }

    @Override
    public void onUltimateStart(Ctx c) {
        // ADD_MULTIPLIED_TOTAL with 1.0 multiplies the final attack speed by 2; a total of 4.0
        // becomes 8.0.
        setModifier(c.p, Attributes.ATTACK_SPEED, ULT_ATTACK, 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Once per 20 ticks; the 40-tick Slowness IV and Mining Fatigue II overlap each refresh,
        // so hostiles stay slowed throughout.
        if (ticksLeft % 20 == 0) {
            // Passes level 4 instead of the passive's 1 while the ultimate runs.
            keep(c.p, MobEffects.MOVEMENT_SPEED, 4);
            for (LivingEntity e : c.hostiles(24)) {
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 3));
                e.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 40, 1));
            }
        }
        if (ticksLeft % 2 == 0)
            Fx.burst(c.level, Fx.dust(GREEN, 1.2f), c.pos().add(0, 1, 0), 2, 0.2, 0.4, 0.2, 0);
    }

    @Override
    public void onUltimateEnd(ServerPlayer p, GodData d) {
        // Removing by the shared id undoes the doubling.
        removeModifier(p, Attributes.ATTACK_SPEED, ULT_ATTACK);
    }

    // --- Winged sandals ---

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Landing resets the count that onDoubleJump checks.
        if (p.onGround()) d.putInt("hermes_jumps", 0);
        if (age % 10 == 0) {
            ItemStack chest = p.getItemBySlot(EquipmentSlot.CHEST);
            // Elytra is exempt; any other chest item is removed every 10 ages and returned to the
            // inventory, or dropped if it's full.
            if (!chest.isEmpty() && !chest.is(Items.ELYTRA)) {
                p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
                if (!p.getInventory().add(chest)) p.drop(chest, false);
                p.displayClientMessage(Component.literal("Too heavy! Hermes travels light.")
                        .withColor(GREEN), true);
            }
        }
        if (age % 20 == 0) {
            // Refreshed every 20 ages to keep the passives up.
            keep(p, MobEffects.MOVEMENT_SPEED, 1);
            keep(p, MobEffects.HERO_OF_THE_VILLAGE, 0);
            keep(p, MobEffects.LUCK, 1);
        }
    }

    @Override
    public void onDoubleJump(ServerPlayer p, GodData d) {
        // No double jump on ground, while creative-flying or in water.
        if (p.onGround() || p.getAbilities().flying || p.isInWater()) return;
        int used = d.getInt("hermes_jumps");
        // One extra jump per airtime, or 99 during the ultimate. Example: the first press moves
        // the count from 0 to 1, and the next is refused until tick sees the player on ground.
        int max = d.ultimateTicks > 0 ? 99 : 1;
        if (used >= max) return;
        d.putInt("hermes_jumps", used + 1);
        Vec3 v = p.getDeltaMovement();
        // Horizontal speed gains 20% and vertical speed is set to 0.75 whatever the player's
        // current fall.
        Motion.setVelocity(p, new Vec3(v.x * 1.2, 0.75, v.z * 1.2));
        // Clearing fall distance stops the drop before the jump from counting toward the landing.
        p.fallDistance = 0f;
        Fx.burst(p.serverLevel(), ParticleTypes.CLOUD, p.position(), 12, 0.3, 0.05, 0.3, 0.02);
        Fx.burst(p.serverLevel(), Fx.dust(WING, 1f), p.position().add(0, 0.2, 0), 8, 0.4, 0.05);
        Fx.sound(p.serverLevel(), p.position(), SoundEvents.ENDER_DRAGON_FLAP, 0.5f, 1.8f);
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource source, float amount) {
        // Fall damage is cancelled entirely; all other damage passes through unchanged.
        if (source.is(DamageTypeTags.IS_FALL)) return 0;
        return amount;
    }
}
