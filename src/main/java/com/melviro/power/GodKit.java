/*
 * Base for a god's kit: a subclass constructor calls ability, ultimate, passive and flaw to fill
 * the public fields that describe it, and overrides the hooks it needs. Every hook defaults to
 * doing nothing or passing its input through, except the ichor-regen and damage scales. Those two
 * drop while flawActive returns true, so overriding flawActive alone makes the flaw weaken both.
 * The static helpers at the end apply effects and attribute modifiers only when they differ from
 * what the entity already has, so repeating them causes no churn.
 */
package com.melviro.power;

import com.melviro.god.God;
import com.melviro.god.GodData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public abstract class GodKit {
    /**
     * The god this kit belongs to, fixed at construction.
     */
    public final God god;
    public record Passive(String name, String description) {}

    /**
     * Abilities in the order ability() added them; 5 is only the starting capacity.
     */
    public final List<Ability> abilities = new ArrayList<>(5);
    /**
     * Stays null until a subclass calls ultimate().
     */
    public Ability ultimate;
    public final List<Passive> passives = new ArrayList<>();
    /**
     * Both stay empty when the kit declares no flaw.
     */
    public String flawName = "";
    public String flawDescription = "";

    protected GodKit(God god) {
        this.god = god;
    }

    protected void ability(String name, String glyph, int cost, float cooldownSeconds, String description, Ability.Action action) {
        abilities.add(Ability.of(name, glyph, cost, cooldownSeconds, description, action));
    }

    protected void ultimate(String name, String glyph, String description) {
        // The ultimate gets zero cost, zero cooldown and an action that only returns true; a
        // second call replaces it.
        this.ultimate = Ability.of(name, glyph, 0, 0f, description, ctx -> true);
    }

    protected void passive(String name, String description) {
        passives.add(new Passive(name, description));
    }

    protected void flaw(String name, String description) {
        // A later call overwrites the earlier flaw.
        this.flawName = name;
        this.flawDescription = description;
    }

    // ---- per-tick behavior ----

    public void tick(ServerPlayer player, GodData data, int age) {
    }

    public boolean flawActive(ServerPlayer player, GodData data) {
        // False by default, so both scale hooks below return 1.
        return false;
    }

    // Label describing the flaw's current state; defaults to the flaw's name.
    public String flawStatus(ServerPlayer player, GodData data) {
        return flawName;
    }

    // Override to forbid an ability activation; returns the reason, or null to allow it.
    public String blockReason(ServerPlayer player, GodData data, int slot) {
        return null;
    }

    // ---- hooks ----

    public float ichorRegenScale(ServerPlayer player, GodData data) {
        // A factor of 0.5 while the flaw is active, e.g. a regen of 4 becomes 2 when multiplied by
        // it.
        return flawActive(player, data) ? 0.5f : 1f;
    }

    public float damageScale(ServerPlayer player, GodData data) {
        // 0.8 while the flaw is active, e.g. 10 damage becomes 8 when multiplied by it.
        return flawActive(player, data) ? 0.8f : 1f;
    }

    // Getting hit: scale incoming damage.
    public float onTakeDamage(ServerPlayer player, GodData data, DamageSource source, float amount) {
        return amount;
    }

    // Dealing damage: scale outgoing damage.
    public float onDealDamage(ServerPlayer player, GodData data, LivingEntity target, DamageSource source, float amount) {
        return amount;
    }

    public void onKill(ServerPlayer player, GodData data, LivingEntity victim) {
    }

    // Whether a mob is allowed to target this player.
    public boolean mobMayTarget(ServerPlayer player, GodData data, Mob mob) {
        return true;
    }

    public void onBlockDrops(ServerPlayer player, GodData data, BlockDropsEvent event, BlockState state, ItemStack tool) {
    }

    // Called when the player lands after a fall.
    public void onLand(ServerPlayer player, GodData data, float fallDistance) {
    }

    public void onDoubleJump(ServerPlayer player, GodData data) {
    }

    public void onXp(ServerPlayer player, GodData data, int amount) {
    }

    public void onUltimateStart(Ctx ctx) {
    }

    public void onUltimateTick(Ctx ctx, int ticksLeft) {
    }

    public void onUltimateEnd(ServerPlayer player, GodData data) {
    }

    public void onApply(ServerPlayer player, GodData data) {
    }

    public void onRemove(ServerPlayer player, GodData data) {
    }

    // ---- shared helpers ----

    // Keeps a short ambient effect without particles topped up; it is re-applied
    // only when missing, weaker than wanted or close to running out.
    protected static void keep(ServerPlayer player, Holder<MobEffect> effect, int amplifier) {
        // Durations are in ticks: 400 for night vision, 60 for everything else; a 60-tick effect
        // is renewed once fewer than 35 ticks remain, a 400-tick one under 375.
        int duration = effect == MobEffects.NIGHT_VISION ? 400 : 60;
        MobEffectInstance existing = player.getEffect(effect);
        if (existing == null || existing.getAmplifier() < amplifier || existing.getDuration() < duration - 25) {
            // The flags make it ambient with no particles while still showing its icon.
            player.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, true));
        }
    }

    protected static void setModifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = entity.getAttribute(attribute);
        // Entities without this attribute are left unchanged.
        if (inst == null) return;
        AttributeModifier existing = inst.getModifier(id);
        // An identical modifier is kept as is, so repeated calls do not remove and re-add it.
        if (existing != null && existing.amount() == amount && existing.operation() == op) return;
        inst.removeModifier(id);
        // Transient, so the modifier is not saved with the entity.
        inst.addTransientModifier(new AttributeModifier(id, amount, op));
    }

    protected static void removeModifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance inst = entity.getAttribute(attribute);
        if (inst != null) inst.removeModifier(id);
    }

    protected static boolean isDay(ServerPlayer player) {
        return player.level().isDay();
    }

    protected static boolean underOpenSky(ServerPlayer player) {
        // Checks the block above the feet, so a roof directly overhead counts as cover.
        return player.level().canSeeSky(player.blockPosition().above());
    }

    protected static String itemId(ItemStack stack) {
        // Registry id as namespace:path, e.g. minecraft:stick.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
