/*
 * Implements a harvest-themed god kit. The constructor registers five abilities, an ultimate,
 * three passives and a flaw with the base GodKit, and binds each ability to a private handler that
 * takes a Ctx and returns a boolean. Abilities act at once on blocks and entities around the
 * caster, and roots and spring push repeated damage or healing onto Scheduler tasks. The
 * ultimate's per-tick hook chills and hurts hostiles within 12 blocks. tick runs passive growth,
 * feeding and the flaw penalty from the player's age counter. flawActive is shared by tick and
 * ichorRegenScale, so barren places both stop growth and zero ichor regeneration.
 */
package com.melviro.power.kits;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Allies;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Scheduler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * DEMETER — goddess of the harvest
 * Abilities: Seed Barrage · Bountiful Harvest · Entangling Roots · Swarm of the Fields · Persephone's Return
 * Ultimate: Demeter's Grief — a 30-second winter blizzard that freezes enemies around you
 */
public class DemeterKit extends GodKit {

    /**
     * Packed 0xRRGGBB colours passed to Fx.dust to tint the wheat and leaf particles.
     */
    private static final int WHEAT = 0xE0B84A, LEAF = 0x6FA83A;

    public DemeterKit() {
        super(God.DEMETER);

        // Each registration passes a name, icon, two numeric settings, a description and the
        // handler method reference to the base class.
        ability("Seed Barrage", "⁂", 10, 1, "Spray a volley of seeds as hard as stone — a shotgun of the harvest.", this::seeds);
        ability("Bountiful Harvest", "❦", 30, 30, "Every plant within 10 blocks grows at once. Ripe crops are harvested and replanted for you.", this::harvest);
        ability("Entangling Roots", "⌘", 25, 12, "Roots burst from the soil and bind every enemy around you for 4 seconds, crushing them.", this::roots);
        ability("Swarm of the Fields", "✺", 40, 35, "Summon a furious swarm of bees to sting your enemies.", this::swarm);
        ability("Persephone's Return", "✾", 45, 60, "Spring returns: you and nearby allies heal fully over five seconds and flowers bloom all around you.", this::spring);
        ultimate("Demeter's Grief", "❄", "30 seconds: your grief brings eternal winter. A blizzard freezes every enemy around you solid while the frost bites.");

        passive("Green Thumb", "Crops, saplings and grass near you grow much faster.");
        passive("Horn of Plenty", "You're rarely hungry: every 30 seconds you're fed a little.");
        passive("Harvest Blessing", "Ripe crops you break drop extra and replant themselves.");
        flaw("Barren Lands", "Where nothing grows — deserts, badlands, the Nether and the End — your power withers: weakened, with no ichor regeneration.");
    }

    // ==================== ABILITIES ====================

    private boolean seeds(Ctx c) {
        // An empowered cast fires 10 seeds instead of 6, and each seed is a separate projectile
        // with its own hit behaviour.
        int n = c.empowered ? 10 : 6;
        for (int i = 0; i < n; i++) {
            // The chained gravity, trail and life calls configure the projectile that fire
            // returns, and the anonymous Behavior captures c so hits are dealt through the
            // caster's context.
            DivineProjectile.fire(c.p, new ItemStack(Items.WHEAT_SEEDS), 0.6f, 2.2f, 9, new DivineProjectile.Behavior() {
                @Override
                public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {
                    c.hurt(target, 3);
                    Fx.burst(c.level, Fx.dust(WHEAT, 0.8f), proj.position(), 4, 0.1, 0.02);
                }
            }).gravity(0.02).trail(Fx.dust(WHEAT, 0.6f), 1).life(22);
        }
        Fx.sound(c.level, c.eye(), SoundEvents.CROP_BREAK, 1.0f, 1.4f);
        Fx.sound(c.level, c.eye(), SoundEvents.CROSSBOW_SHOOT, 0.6f, 1.6f);
        return true;
    }

    private boolean harvest(Ctx c) {
        ServerLevel level = c.level;
        BlockPos origin = c.p.blockPosition();
        int grown = 0, harvested = 0;
        // Scans a 21×7×21 box centred on the player's block, 3087 positions in all, before the
        // distance filter below.
        for (BlockPos bp : BlockPos.betweenClosed(origin.offset(-10, -3, -10), origin.offset(10, 3, 10))) {
            // Squared distance is measured in 3D and trims the box corners: an offset of (10,0,3)
            // gives 109 and is kept, while (10,0,4) gives 116 and is skipped.
            if (bp.distSqr(origin) > 110) continue;
            BlockState state = level.getBlockState(bp);
            Block b = state.getBlock();
            if (b instanceof CropBlock crop) {
                if (crop.isMaxAge(state)) {
                    // Drops are computed from the ripe state with no breaking entity, before
                    // setBlock resets the crop to age 0, which replants it in place.
                    for (ItemStack drop : Block.getDrops(state, level, bp, null)) Block.popResource(level, bp, drop);
                    level.setBlock(bp, crop.getStateForAge(0), 3);
                    harvested++;
                } else {
                    // Unripe crops jump straight to their maximum age rather than growing a stage
                    // at a time.
                    level.setBlock(bp, crop.getStateForAge(crop.getMaxAge()), 3);
                    grown++;
                }
                Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(bp), 3, 0.3, 0.02);
            } else if (b instanceof BonemealableBlock bm && !state.is(Blocks.GRASS_BLOCK) && !state.is(Tags.Blocks.STONES) && bm.isValidBonemealTarget(level, bp, state)) {
                // The cap shares the grown counter with crops, so once 60 crops have been ripened,
                // no further bonemeal is applied.
                if (grown < 60) {
                    // betweenClosed yields one reused mutable position, so a fixed copy is handed
                    // to performBonemeal.
                    bm.performBonemeal(level, level.random, bp.immutable(), state);
                    grown++;
                    Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(bp), 3, 0.3, 0.02);
                }
            }
        }
        Fx.ring(level, Fx.dust(WHEAT, 1.4f), c.pos().add(0, 0.3, 0), 6, 40);
        Fx.sound(level, c.pos(), SoundEvents.BONE_MEAL_USE, 1.5f, 0.8f);
        Fx.sound(level, c.pos(), SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 0.8f);
        c.msg("❦ The earth gives: " + grown + " grown, " + harvested + " harvested.");
        return true;
    }

    private boolean roots(Ctx c) {
        List<LivingEntity> targets = c.hostiles(8);
        // With no hostile within 8 blocks, the result of whiff is returned and no roots or sounds
        // are produced.
        if (targets.isEmpty()) return c.whiff("The roots find nobody to grab, and sulk back underground.");
        for (LivingEntity t : targets) {
            K.petrify(c.level, t, 4);
            // The block under each target supplies extra debris particles, which are skipped when
            // that block is air, for example under a target in mid-air.
            BlockState ground = c.level.getBlockState(t.blockPosition().below());
            Fx.burst(c.level, Fx.block(Blocks.ROOTED_DIRT.defaultBlockState()), t.position().add(0, 0.3, 0), 30, 0.4, 0.4, 0.4, 0.1);
            if (!ground.isAir()) Fx.burst(c.level, Fx.block(ground), t.position(), 15, 0.4, 0.1);
        }
        // Targets are snapshotted into an array so the repeating task always works on this fixed
        // group. It checks isAlive on each run, so targets that die are skipped.
        LivingEntity[] arr = targets.toArray(new LivingEntity[0]);
        Scheduler.repeat(20, 4, i -> {
            for (LivingEntity t : arr)
                if (t.isAlive()) {
                    c.hurt(t, 2.5f);
                    Fx.burst(c.level, Fx.dust(LEAF, 1.2f), t.position().add(0, 0.6, 0), 8, 0.3, 0.3, 0.3, 0);
                }
        });
        Fx.sound(c.level, c.pos(), SoundEvents.ROOTED_DIRT_PLACE, 1.5f, 0.6f);
        Fx.sound(c.level, c.pos(), SoundEvents.BIG_DRIPLEAF_TILT_DOWN, 1.0f, 0.6f);
        return true;
    }

    private boolean swarm(Ctx c) {
        for (int i = 0; i < 6; i++) {
            // Each of the six bees appears within ±1.5 blocks horizontally and 1.5 to 2.5 blocks
            // above the caster.
            Vec3 at = c.pos().add((c.rand().nextDouble() - 0.5) * 3, 1.5 + c.rand().nextDouble(), (c.rand().nextDouble() - 0.5) * 3);
            Allies.summon(c.p, EntityType.BEE, at, 600, null, bee -> {
                var atk = bee.getAttribute(Attributes.ATTACK_DAMAGE);
                // The attribute lookup can return null for an entity without attack damage, so the
                // override is guarded.
                if (atk != null) atk.setBaseValue(4.0);
            });
        }
        Fx.sound(c.level, c.pos(), SoundEvents.BEE_LOOP_AGGRESSIVE, 1.5f, 1.0f);
        Fx.burst(c.level, Fx.dust(WHEAT, 1.0f), c.chest(), 20, 1.0, 0.05);
        return true;
    }

    private boolean spring(Ctx c) {
        ServerPlayer p = c.p;
        // p.position() is read inside the task, so the leaf particles follow the caster as they
        // move during the heal.
        Scheduler.repeat(10, 10, i -> {
            K.healFriends(c, 10, 2f, e -> e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 1)));
            Fx.burst(c.level, ParticleTypes.CHERRY_LEAVES, p.position().add(0, 2, 0), 12, 2.0, 0.02);
        });
        Block[] flowers = {Blocks.POPPY, Blocks.DANDELION, Blocks.CORNFLOWER, Blocks.ALLIUM, Blocks.OXEYE_DAISY, Blocks.AZURE_BLUET, Blocks.PINK_TULIP, Blocks.LILY_OF_THE_VALLEY, Blocks.BLUE_ORCHID};
        BlockPos origin = p.blockPosition();
        int planted = 0;
        // Up to 80 random attempts are made, and the loop stops early once 14 flowers are placed.
        for (int tries = 0; tries < 80 && planted < 14; tries++) {
            // Offsets range over -8..8 on both horizontal axes and -2..2 vertically.
            BlockPos bp = origin.offset(c.rand().nextInt(17) - 8, c.rand().nextInt(5) - 2, c.rand().nextInt(17) - 8);
            // A flower goes only on a grass block whose space above is air, so existing blocks are
            // never replaced.
            if (c.level.getBlockState(bp).is(Blocks.GRASS_BLOCK) && c.level.getBlockState(bp.above()).isAir()) {
                c.level.setBlock(bp.above(), flowers[c.rand().nextInt(flowers.length)].defaultBlockState(), 3);
                Fx.burst(c.level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(bp.above()), 4, 0.3, 0.02);
                planted++;
            }
        }
        Fx.sound(c.level, c.pos(), SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1.2f);
        Fx.sound(c.level, c.pos(), SoundEvents.NOTE_BLOCK_FLUTE.value(), 1.0f, 1.5f);
        return true;
    }

    // ==================== ULTIMATE: Demeter's Grief ====================

    @Override
    public void onUltimateStart(Ctx c) {
        Fx.sound(c.level, c.pos(), SoundEvents.POWDER_SNOW_STEP, 2.0f, 0.5f);
        Fx.sound(c.level, c.pos(), SoundEvents.ELDER_GUARDIAN_CURSE, 0.7f, 0.5f);
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        for (int i = 0; i < 6; i++) {
            // Each tick spawns six snowflakes in a 24×24 area around the caster, up to 6 blocks
            // high, drifting on a fixed wind.
            Vec3 p = c.pos().add((c.rand().nextDouble() - 0.5) * 24, c.rand().nextDouble() * 6, (c.rand().nextDouble() - 0.5) * 24);
            Fx.moving(c.level, ParticleTypes.SNOWFLAKE, p, new Vec3(0.3, -0.1, 0.1), 1.0);
        }
        // The slowdown, freeze and damage pass runs every 10 ticks. Damage lands only when
        // ticksLeft is also a multiple of 20: 600 slows and hurts, while 590 only slows.
        if (ticksLeft % 10 == 0) {
            for (LivingEntity e : c.hostiles(12)) {
                // Math.max keeps a longer existing freeze and pushes the freeze counter 40 ticks
                // past the freezing threshold, so the target stays fully frozen between passes.
                e.setTicksFrozen(Math.max(e.getTicksFrozen(), e.getTicksRequiredToFreeze() + 40));
                // The 30-tick slowness at amplifier 3 is reapplied every 10 ticks, so it never
                // lapses while the target stays in range.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 3));
                if (ticksLeft % 20 == 0) c.hurt(e, 2.5f);
                Fx.burst(c.level, ParticleTypes.SNOWFLAKE, e.position().add(0, 1, 0), 6, 0.3, 0.02);
            }
        }
    }

    // ==================== PASSIVES ====================

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        ServerLevel level = p.serverLevel();
        // Every 40 ticks, growth is boosted only where the flaw is inactive.
        if (age % 40 == 0 && !flawActive(p, d)) {
            BlockPos origin = p.blockPosition();
            for (int i = 0; i < 16; i++) {
                // Sixteen random positions are sampled in a 17×5×17 box around the player.
                BlockPos bp = origin.offset(level.random.nextInt(17) - 8, level.random.nextInt(5) - 2, level.random.nextInt(17) - 8);
                BlockState s = level.getBlockState(bp);
                if (s.getBlock() instanceof CropBlock || s.is(BlockTags.SAPLINGS) || s.is(Blocks.SWEET_BERRY_BUSH) || s.is(Blocks.PUMPKIN_STEM) || s.is(Blocks.MELON_STEM) || s.is(Blocks.SUGAR_CANE) || s.is(Blocks.BAMBOO)) {
                    // Calling randomTick forces an extra growth step on top of the world's normal
                    // random ticks.
                    s.randomTick(level, bp, level.random);
                    if (level.random.nextInt(3) == 0)
                        Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(bp), 1, 0.2, 0);
                }
            }
        }
        // Every 600 ticks the player gains 2 food and 0.6 saturation, regardless of the flaw.
        if (age % 600 == 0) p.getFoodData().eat(2, 0.6f);
        // While the flaw holds, weakness at amplifier 0 is reapplied through keep every 20 ticks.
        if (age % 20 == 0 && flawActive(p, d)) keep(p, MobEffects.WEAKNESS, 0);
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        var level = p.level();
        // The Nether and the End always count as barren. Elsewhere the biome at the player's block
        // decides.
        if (level.dimension() == Level.NETHER || level.dimension() == Level.END) return true;
        var biome = level.getBiome(p.blockPosition());
        return biome.is(Tags.Biomes.IS_DESERT) || biome.is(Tags.Biomes.IS_BADLANDS);
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "Barren land: nothing grows here";
    }

    @Override
    public float ichorRegenScale(ServerPlayer p, GodData d) {
        // Any barren location stops ichor regeneration entirely, and anywhere else it runs at the
        // normal rate.
        return flawActive(p, d) ? 0 : 1;
    }

    @Override
    public void onBlockDrops(ServerPlayer p, GodData d, BlockDropsEvent event, BlockState state, ItemStack tool) {
        // Only a crop at maximum age triggers the bonus, so breaking an unripe crop leaves drops
        // untouched.
        if (!(state.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(state)) return;
        List<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity ie : event.getDrops())
            if (p.getRandom().nextBoolean()) extra.add(new ItemEntity(ie.level(), ie.getX(), ie.getY(), ie.getZ(), ie.getItem().copy()));
        event.getDrops().addAll(extra);
        // A fixed copy of the position and the level are captured for the delayed replant.
        BlockPos pos = event.getPos().immutable();
        ServerLevel level = event.getLevel();
        Scheduler.after(2, () -> {
            // After the delay, replanting happens only if the spot is still air and the crop can
            // survive there, so a block placed in the meantime or removed farmland prevents it.
            if (level.getBlockState(pos).isAir() && crop.defaultBlockState().canSurvive(level, pos)) {
                level.setBlock(pos, crop.getStateForAge(0), 3);
                Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(pos), 4, 0.3, 0.02);
            }
        });
    }
}
