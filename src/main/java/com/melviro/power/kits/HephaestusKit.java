/*
 * Implements the Hephaestus god kit. The constructor registers five active abilities, an ultimate,
 * three passives and a flaw with the GodKit base. Each ability lambda receives a Ctx and returns
 * whether it fired. The overridden hooks carry the ongoing behaviour: tick maintains the passive
 * and flaw effects once per second. onUltimateTick, onTakeDamage and onDealDamage apply the
 * ultimate only while d.ultimateTicks is positive. onBlockDrops swaps ore and raw-metal drops for
 * their smelting results. The inBlast field is the only state shared across calls, and it exists
 * only in onDealDamage.
 */
package com.melviro.power.kits;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Allies;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Motion;
import com.melviro.power.Scheduler;
import com.melviro.power.TempBlocks;
import com.melviro.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public class HephaestusKit extends GodKit {
    private static final int EMBER = 0xFF7A2A, BRONZE = 0xCD8B4A;
    // Guards against re-entry when the blast's own damage comes back through onDealDamage.
    private boolean inBlast;

    public HephaestusKit() {
        super(God.HEPHAESTUS);
        ability("Molten Hammer", "⚒", 15, 2, "Hurl your red-hot hammer: it bursts into a shower of sparks and flame.",
                c -> {
                    // The projectile is rendered with the Hephaestus relic stack. A direct entity
                    // hit deals 9 damage and 5 seconds of fire, then runs burst centred one block
                    // above the target's feet.
                    DivineProjectile.fire(c.p, new ItemStack(ModItems.relic(God.HEPHAESTUS)), 1.2F, 1.8F, 0F, new DivineProjectile.Behavior() {
                        @Override public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {
                            c.hurt(target, 9F);
                            target.igniteForSeconds(5);
                            burst(c, target.position().add(0, 1, 0));
                        }
                        // A block impact runs only the area burst at the hit point, so a thrown
                        // hammer that misses every entity still damages hostiles near where it
                        // lands.
                        @Override public void onBlock(DivineProjectile proj, ServerPlayer owner, Vec3 pos) { burst(c, pos); }
                    }).trail(ParticleTypes.FLAME, 3).gravity(0.03).spin(true).life(60);
                    Fx.sound(c.level, c.eye(), SoundEvents.BLAZE_SHOOT, 1F, 0.7F);
                    return true;
                });
        ability("Summon Talos", "⛭", 50, 45, "Talos, your bronze giant, stomps into the world to guard you for 60 seconds.",
                c -> {
                    // The golem is aimed 3 blocks ahead of the caster. If safeSpot finds nothing
                    // (null), it spawns at the caster's own position instead.
                    Vec3 at = c.pos().add(c.forward().scale(3));
                    Vec3 spot = Motion.safeSpot(c.level, at, c.p);
                    // The 1200 passed here matches the described 60 seconds at 20 ticks per
                    // second.
                    IronGolem g = Allies.summon(c.p, EntityType.IRON_GOLEM, spot != null ? spot : c.pos(), 1200, "Talos", golem -> {
                        golem.setPlayerCreated(true);
                        var scale = golem.getAttribute(Attributes.SCALE);
                        if (scale != null) scale.setBaseValue(1.5);
                        // Max health is raised before setHealth, because health above the current
                        // maximum would be clamped back down.
                        var hp = golem.getAttribute(Attributes.MAX_HEALTH);
                        if (hp != null) hp.setBaseValue(160);
                        golem.setHealth(160);
                        golem.setCustomNameVisible(true);
                    });
                    // A failed summon returns false so the cast is reported as not fired, and none
                    // of the effects below run on a null golem.
                    if (g == null) return false;
                    Fx.lightning(c.level, g.position());
                    Fx.burst(c.level, ParticleTypes.ELECTRIC_SPARK, g.position().add(0, 1.5, 0), 50, 0.8, 0.3);
                    Fx.sound(c.level, g.position(), SoundEvents.IRON_GOLEM_REPAIR, 1.5F, 0.6F);
                    Fx.sound(c.level, g.position(), SoundEvents.ANVIL_USE, 1F, 0.5F);
                    Fx.shakeNear(c.level, g.position(), 20, 0.9F, 12);
                    return true;
                });
        ability("Forge Eruption", "♨", 30, 10, "The ground splits in a line before you as five geysers of forge-fire erupt one after another.",
                c -> {
                    // Direction and origin are captured once at cast time, so every later geyser
                    // follows the original line even if the player turns or moves.
                    Vec3 dir = c.forward();
                    Vec3 base = c.pos();
                    Scheduler.repeat(4, 5, i -> {
                        // Geyser i sits 2.5 + 2.3·i blocks ahead; for example, i = 2 gives 7.1
                        // blocks.
                        Vec3 at = base.add(dir.scale(2.5 + i * 2.3));
                        Fx.burst(c.level, ParticleTypes.FLAME, at.add(0, 1.2, 0), 50, 0.35, 1.2, 0.35, 0.05);
                        Fx.burst(c.level, ParticleTypes.LAVA, at.add(0, 0.5, 0), 10, 0.3, 0.1);
                        Fx.burst(c.level, ParticleTypes.LARGE_SMOKE, at.add(0, 2.5, 0), 10, 0.3, 0.05);
                        // The block under the geyser supplies crack particles, and air is skipped
                        // because it has no texture to show.
                        BlockState ground = c.level.getBlockState(BlockPos.containing(at).below());
                        if (!ground.isAir()) Fx.burst(c.level, Fx.block(ground), at.add(0, 0.2, 0), 20, 0.4, 0.2);
                        // Pitch climbs 0.1 per geyser, so the sequence rises in tone.
                        Fx.sound(c.level, at, SoundEvents.FIRECHARGE_USE, 1F, 0.6F + i * 0.1F);
                        for (LivingEntity e : c.hostiles(at, 2.2)) {
                            c.hurt(e, 7F);
                            e.igniteForSeconds(5);
                            // setVelocity replaces the victim's motion with a straight upward
                            // launch rather than adding to it.
                            Motion.setVelocity(e, new Vec3(0, 0.9, 0));
                        }
                    });
                    // The shake fires once at cast time, not once per scheduled geyser.
                    Fx.shakeNear(c.level, base, 20, 0.7F, 20);
                    return true;
                });
        ability("Hephaestus' Net", "#", 20, 12, "Throw your famous net — \"fine as spider-webs\" says Homer — trapping your target in webs for 6 seconds.",
                c -> {
                    LivingEntity t = c.lookEntity(24);
                    // With no entity in the 24-block look range, the result of whiff is returned
                    // as the cast outcome.
                    if (t == null) return c.whiff("The net catches nothing. Hephaestus-grade craftsmanship, though.");
                    BlockPos p = t.blockPosition();
                    // Webs last 120 ticks, matching the 6 seconds described. A second web is
                    // placed above the target when it is taller than one block, so tall mobs are
                    // covered.
                    TempBlocks.place(c.level, p, Blocks.COBWEB.defaultBlockState(), 120);
                    if (t.getBbHeight() > 1) TempBlocks.place(c.level, p.above(), Blocks.COBWEB.defaultBlockState(), 120);
                    // Slowness lasts the same 120 ticks; amplifier 3 is Slowness IV.
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 3));
                    Fx.line(c.level, Fx.dust(0xFFD86B, 0.9F), c.chest(), t.position().add(0, 1, 0), 0.3);
                    Fx.burst(c.level, Fx.dust(0xFFD86B, 1.2F), t.position().add(0, 1, 0), 30, 0.5, 0.02);
                    Fx.sound(c.level, t.position(), SoundEvents.CHAIN_PLACE, 1F, 0.8F);
                    c.hurt(t, 2F);
                    return true;
                });
        ability("Divine Repair", "⚙", 40, 60, "Your gear is reforged: everything you wear and hold is fully repaired, and your skin turns to bronze (Resistance II) for 10 seconds.",
                c -> {
                    int fixed = 0;
                    // Every equipment slot is checked, hands included. Only damageable items that
                    // already carry damage are reset and counted, so untouched gear does not
                    // inflate the total.
                    for (var slot : EquipmentSlot.values()) {
                        ItemStack s = c.p.getItemBySlot(slot);
                        if (s.isDamageableItem() && s.isDamaged()) { s.setDamageValue(0); fixed++; }
                    }
                    // 200 ticks with amplifier 1 gives the described 10 seconds of Resistance II.
                    c.p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 1));
                    Fx.burst(c.level, ParticleTypes.ELECTRIC_SPARK, c.chest(), 40, 0.5, 0.2);
                    Fx.burst(c.level, Fx.dust(BRONZE, 1.4F), c.chest(), 30, 0.5, 0.02);
                    Fx.sound(c.level, c.pos(), SoundEvents.ANVIL_USE, 1F, 1.2F);
                    Fx.sound(c.level, c.pos(), SoundEvents.SMITHING_TABLE_USE, 1F, 1F);
                    // The count picks the plural: 1 prints "item", while 0 or 2 print "items".
                    c.msg("⚙ Reforged " + fixed + " item" + (fixed == 1 ? "" : "s") + ". Bronze skin!");
                    return true;
                });
        // The ultimate has no lambda; its behaviour lives in onUltimateTick, onTakeDamage and
        // onDealDamage.
        ultimate("Fires of the Forge", "✹", "30 seconds: you become living magma. Attackers burn, your blows erupt in fire, and fire and explosions can't touch you.");
        passive("Forged in Fire", "Permanent fire resistance. Lava is just a warm bath.");
        passive("Master Smith", "Ores and raw metals you mine come out already smelted.");
        passive("Tireless", "Permanent Haste.");
        flaw("Water Douses the Forge", "In water or rain your fire gutters: weakened and slowed, with no ichor regeneration.");
    }

    /**
     * Shared impact effect for the Molten Hammer. Every hostile within 3 blocks of the point takes
     * 4 damage and burns for 4 seconds.
     */
    private static void burst(Ctx c, Vec3 at) {
        Fx.burst(c.level, ParticleTypes.LAVA, at, 12, 0.4, 0.2);
        Fx.burst(c.level, ParticleTypes.FLAME, at, 30, 0.3, 0.15);
        Fx.burst(c.level, ParticleTypes.ELECTRIC_SPARK, at, 20, 0.4, 0.3);
        Fx.sound(c.level, at, SoundEvents.ANVIL_LAND, 0.8F, 1.3F);
        for (LivingEntity e : c.hostiles(at, 3)) {
            c.hurt(e, 4F);
            e.igniteForSeconds(4);
        }
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Particles are drawn on every second tick to keep the aura visible at half the cost.
        if (ticksLeft % 2 == 0) {
            Fx.burst(c.level, ParticleTypes.FLAME, c.chest(), 3, 0.4, 0.02);
            Fx.burst(c.level, ParticleTypes.LAVA, c.pos().add(0, 1, 0), 1, 0.3, 0.02);
        }
        // Nearby hostiles are ignited for 3 seconds every 20 ticks, so the fire is refreshed
        // before it expires while they stay within 4 blocks.
        if (ticksLeft % 20 == 0) {
            for (LivingEntity e : c.hostiles(4)) e.igniteForSeconds(3);
        }
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // All upkeep runs once every 20 ticks; the kept effects are re-applied at that rate.
        if (age % 20 != 0) return;
        keep(p, MobEffects.FIRE_RESISTANCE, 0);
        keep(p, MobEffects.DIG_SPEED, 0);
        // The water or rain penalties stack on top of the permanent effects rather than replacing
        // them.
        if (flawActive(p, d)) {
            keep(p, MobEffects.WEAKNESS, 1);
            keep(p, MobEffects.MOVEMENT_SLOWDOWN, 0);
            Fx.burst(p.serverLevel(), ParticleTypes.SMOKE, p.position().add(0, 1.5, 0), 4, 0.3, 0.02);
        }
    }

    /**
     * Being in water or rain is the sole flaw condition. It is reused by tick and by
     * ichorRegenScale, which drops regeneration to 0 while it holds.
     */
    @Override public boolean flawActive(ServerPlayer p, GodData d) { return p.isInWaterOrRain(); }
    @Override public String flawStatus(ServerPlayer p, GodData d) { return "Doused: get out of the water!"; }
    @Override public float ichorRegenScale(ServerPlayer p, GodData d) { return flawActive(p, d) ? 0f : 1f; }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource source, float amount) {
        if (d.ultimateTicks > 0) {
            // During the ultimate, fire and explosion damage are fully cancelled. Other damage
            // passes through unchanged at the original amount.
            if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_EXPLOSION)) return 0f;
            // A living attacker other than the player itself is burned for 4 seconds and takes 3
            // damage through a fresh Ctx.
            if (source.getEntity() instanceof LivingEntity attacker && attacker != p) {
                attacker.igniteForSeconds(4);
                Ctx c = new Ctx(p, d, this);
                c.hurt(attacker, 3F);
            }
        }
        return amount;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source, float amount) {
        // Only hits whose direct entity is the player trigger the blast, so damage dealt through
        // projectiles or the blast's own c.hurt calls does not chain.
        if (d.ultimateTicks > 0 && !inBlast && source.getDirectEntity() == p) {
            inBlast = true;
            try {
                Ctx c = new Ctx(p, d, this);
                Vec3 at = target.position().add(0, 1, 0);
                Fx.burst(c.level, ParticleTypes.FLAME, at, 25, 0.4, 0.1);
                Fx.burst(c.level, ParticleTypes.EXPLOSION, at, 1, 0, 0);
                Fx.sound(c.level, at, SoundEvents.FIRECHARGE_USE, 0.8F, 1.0F);
                for (LivingEntity e : c.hostiles(at, 2.8)) {
                    // The struck target is excluded from the extra 4 damage because it already
                    // takes the triggering hit, but it is still set on fire.
                    if (e != target) c.hurt(e, 4F);
                    e.igniteForSeconds(4);
                }
            } finally {
                inBlast = false;
            }
        }
        return amount;
    }

    @Override
    public void onBlockDrops(ServerPlayer p, GodData d, BlockDropsEvent event, BlockState state, ItemStack tool) {
        var level = event.getLevel();
        boolean smelted = false;
        for (var ie : event.getDrops()) {
            ItemStack stack = ie.getItem();
            // Only drops tagged as raw materials or ores are considered; anything else, or any
            // item without a smelting recipe, drops unchanged.
            if (!stack.is(Tags.Items.RAW_MATERIALS) && !stack.is(Tags.Items.ORES)) continue;
            var recipe = level.getRecipeManager().getRecipeFor(RecipeType.SMELTING,
                    new SingleRecipeInput(stack), level);
            if (recipe.isPresent()) {
                // The recipe's result is copied before its count is changed, and then scaled by
                // the stack size. For example, a drop of 3 whose recipe yields 1 ingot becomes 3
                // ingots.
                ItemStack result = recipe.get().value().getResultItem(level.registryAccess()).copy();
                result.setCount(result.getCount() * stack.getCount());
                ie.setItem(result);
                smelted = true;
            }
        }
        if (smelted) {
            // One bonus experience point is added per broken block in which anything was smelted,
            // however many stacks were converted.
            event.setDroppedExperience(event.getDroppedExperience() + 1);
            Fx.burst(level, ParticleTypes.FLAME, Vec3.atCenterOf(event.getPos()), 8, 0.3, 0.02);
        }
    }
}
