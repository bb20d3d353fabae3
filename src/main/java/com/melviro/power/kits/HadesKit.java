/*
 * Implements the Hades god kit. The constructor registers five abilities, an ultimate, passives
 * and a flaw, and binds each ability to a private handler that takes a Ctx and returns a boolean.
 * The GodData integer "hades_hidden" links several parts: helm sets it to 200, tick lowers it by
 * one per call, mobMayTarget refuses all targeting while it is positive, and onDealDamage spends
 * it to double a single hit. tick also keeps the Nether and underground effects going, and applies
 * weakness when flawActive reports open daytime sky. onBlockDrops repeats ore drops on a 35% roll.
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
import com.melviro.power.Powers;
import com.melviro.power.Target;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Hades, god of the dead and of the earth's riches.
 */
public class HadesKit extends GodKit {

    /**
     * RGB colour of the dust particles that harvest draws along each soul line.
     */
    private static final int SOUL = 0x57D8E0;
    private static final int PURPLE = 0x7E57C2;

    public HadesKit() {
        super(God.HADES);
        // Each ability pairs display text with a method reference to its handler, and the
        // handler's boolean result is handed back to GodKit.
        ability("Soul Bolt", "\u2620", 12, 1f, "Launch a homing skull of soul-fire that withers whatever it touches.", this::soulBolt);
        ability("Helm of Darkness", "\u25d0", 25, 20f, "Vanish for 10 seconds: invisible and untrackable. Your first strike from the shadows deals double damage.", this::helm);
        ability("Raise the Dead", "\u26b0", 40, 30f, "Four armoured dead claw their way out of the earth to fight for you for 40 seconds.", this::raise);
        ability("Soul Harvest", "\u2756", 30, 12f, "Tear the life from every enemy around you. Each soul you take heals you and refills your ichor.", this::harvest);
        ability("Gate of the Underworld", "\u26e9", 50, 60f, "Open a gate between the Overworld and the Underworld (the Nether) and step through it.", this::gate);
        ultimate("King of the Underworld", "\u265a",
                "30 seconds: Cerberus bursts forth to hunt your foes, and a withering aura of soul-fire surrounds you.");
        passive("Lord of the Dead", "Zombies, skeletons, wither skeletons and the other undead leave you alone.");
        passive("Riches of the Earth", "They call you Plouton, the wealthy one: ores you mine have a 35% chance to drop double.");
        passive("Home Turf", "Fire immunity and night vision in the Nether; night vision deep underground.");
        flaw("Hates the Sun", "Out under the open daytime sky you are weakened and your ichor recovers slowly.");
    }

    private boolean soulBolt(Ctx c) {
        // Aims at the entity under the crosshair within 32 blocks and otherwise falls back to the
        // nearest hostile within 16. If both come up empty, target stays null and is passed to
        // homing unchanged.
        LivingEntity target = c.lookEntity(32);
        if (target == null) target = Target.nearestHostile(c.p, c.pos(), 16);
        DivineProjectile.fire(c.p, new ItemStack(Items.WITHER_SKELETON_SKULL), 0.9f, 1.4f, 0f,
                new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity t) {
                        c.hurt(t, 8f);
                        // Wither lasts 80 ticks, which is 4 seconds, at amplifier 1, which is
                        // Wither II.
                        t.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1));
                        Fx.burst(c.level, ParticleTypes.SOUL, t.position().add(0, 1, 0), 15, 0.4, 0.05);
                        Fx.sound(c.level, t.position(), SoundEvents.WITHER_SHOOT, 0.6f, 1.3f);
                    }

                    @Override
                    public void onBlock(DivineProjectile proj, ServerPlayer owner, Vec3 pos) {
                        Fx.burst(c.level, ParticleTypes.SOUL_FIRE_FLAME, pos, 20, 0.3, 0.05);
                    }
                }).trail(ParticleTypes.SOUL_FIRE_FLAME, 2).homing(target, 0.18).life(60);
        Fx.sound(c.level, c.eye(), SoundEvents.SOUL_ESCAPE.value(), 1.2f, 0.8f);
        // Returns true whether or not a target was found, so the bolt always counts as cast.
        return true;
    }

    private boolean helm(Ctx c) {
        // Invisibility lasts 200 ticks (10 s) with no ambient flag and no particles, but keeps its
        // HUD icon. The counter set next uses the same 200, so both end together unless a hit ends
        // them early.
        c.p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 200, 0, false, false, true));
        c.data.putInt("hades_hidden", 200);
        // Mobs within 32 blocks that already target the player are cleared here. Retargeting is
        // then blocked by mobMayTarget while the counter is positive.
        for (Mob m : c.level.getEntitiesOfClass(Mob.class, c.p.getBoundingBox().inflate(32),
                mob -> mob.getTarget() == c.p)) {
            m.setTarget(null);
        }
        Fx.burst(c.level, ParticleTypes.LARGE_SMOKE, c.chest(), 40, 0.4, 0.05);
        Fx.burst(c.level, ParticleTypes.SOUL, c.chest(), 20, 0.4, 0.05);
        Fx.sound(c.level, c.pos(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1f, 0.6f);
        return true;
    }

    private boolean raise(Ctx c) {
        for (int i = 0; i < 4; i++) {
            // Places the four spawn points 90° apart on a 2.5-block circle, rotated by 0.4 rad.
            // For example, i=0 gives 0.4 rad and i=1 gives about 1.97 rad.
            double angle = Math.PI * 2 * i / 4 + 0.4;
            Vec3 at = c.pos().add(Math.cos(angle) * 2.5, 0, Math.sin(angle) * 2.5);
            Vec3 spot = Motion.safeSpot(c.level, at, c.p);
            // If no safe spot exists, the summon appears at the player's own position.
            if (spot == null) spot = c.pos();
            // Even indices (0 and 2) become wither skeletons and odd ones become skeletons, which
            // gives two of each.
            EntityType<? extends AbstractSkeleton> type = i % 2 == 0
                    ? EntityType.WITHER_SKELETON : EntityType.SKELETON;
            Allies.summon(c.p, type, spot, 800, i % 2 == 0 ? "Risen Hoplite" : "Risen Archer", s -> {
                s.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                s.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.CHAINMAIL_CHESTPLATE));
                // Only wither skeletons get an iron sword; plain skeletons keep their default
                // gear.
                if (s.getType() == EntityType.WITHER_SKELETON) {
                    s.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                }
                // Zero drop chance on every slot stops the armour from being looted off the
                // summons.
                for (EquipmentSlot slot : EquipmentSlot.values()) s.setDropChance(slot, 0f);
            });
            BlockState ground = c.level.getBlockState(BlockPos.containing(spot).below());
            // The dirt-burst effect uses the block under the spot, so it is skipped when that
            // block is air.
            if (!ground.isAir()) {
                Fx.burst(c.level, Fx.block(ground), spot.add(0, 0.2, 0), 30, 0.4, 0.2, 0.4, 0.2);
            }
            Fx.burst(c.level, ParticleTypes.SOUL, spot.add(0, 0.5, 0), 12, 0.3, 0.05);
        }
        Fx.sound(c.level, c.pos(), SoundEvents.ZOMBIE_VILLAGER_CURE, 1f, 0.5f);
        Fx.shakeNear(c.level, c.pos(), 16, 0.6f, 14);
        return true;
    }

    private boolean harvest(Ctx c) {
        List<LivingEntity> foes = c.hostiles(9);
        // When no hostile is within 9 blocks, the ability fizzles through whiff instead of
        // returning true.
        if (foes.isEmpty()) return c.whiff("No souls to harvest. The Underworld sends a polite IOU.");
        Vec3 chest = c.chest();
        for (LivingEntity e : foes) {
            Vec3 from = e.position().add(0, e.getBbHeight() / 2, 0);
            Fx.line(c.level, ParticleTypes.SOUL, from, chest, 0.6);
            Fx.line(c.level, Fx.dust(SOUL, 0.8f), from, chest, 0.4);
            c.hurt(e, 6f);
            c.p.heal(1.5f);
            // Each foe heals 1.5 and adds 4 ichor, capped at maxIchor. For example, three foes
            // give 4.5 health and +12 ichor, clipped to the cap.
            c.data.ichor = Math.min(Powers.maxIchor(c.p), c.data.ichor + 4f);
        }
        Fx.burst(c.level, ParticleTypes.SCULK_SOUL, chest, 20, 0.4, 0.05);
        Fx.sound(c.level, chest, SoundEvents.SOUL_ESCAPE.value(), 1.5f, 0.6f);
        Fx.sound(c.level, chest, SoundEvents.WARDEN_HEARTBEAT, 1f, 1f);
        return true;
    }

    private boolean gate(Ctx c) {
        ServerLevel from = c.level;
        ServerLevel to;
        Vec3 dest;
        if (from.dimension() == Level.NETHER) {
            to = c.p.server.overworld();
            // Nether coordinates are scaled by 8, so x=100 becomes 800. The int cast truncates
            // toward zero, and the surface height comes from the heightmap.
            int x = (int) (c.pos().x * 8), z = (int) (c.pos().z * 8);
            BlockPos top = to.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, 0, z));
            dest = Vec3.atBottomCenterOf(top);
        } else if (from.dimension() == Level.OVERWORLD) {
            to = c.p.server.getLevel(Level.NETHER);
            // getLevel returns null when the server has no Nether level, and the cast then fails.
            if (to == null) return c.fail("The Underworld is closed today.");
            // Dividing by 8 truncates toward zero, so x=-15 maps to -1, not -2.
            dest = findNetherSpot(to, (int) (c.pos().x / 8), (int) (c.pos().z / 8));
        } else {
            // Any other dimension sends the player to the surface above the Overworld spawn.
            to = c.p.server.overworld();
            BlockPos spawn = to.getSharedSpawnPos();
            BlockPos top = to.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn);
            dest = Vec3.atBottomCenterOf(top);
        }
        Vec3 origin = c.pos();
        // The departure effects play in the old level before the teleport, and the arrival effects
        // play in the new level after it.
        Fx.spiral(from, ParticleTypes.SOUL_FIRE_FLAME, origin, 1.2, 2.5, 50, 3);
        Fx.burst(from, ParticleTypes.LARGE_SMOKE, origin.add(0, 1, 0), 40, 0.6, 0.05);
        Fx.sound(from, origin, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), 1f, 0.7f);
        c.p.teleportTo(to, dest.x, dest.y, dest.z, c.p.getYRot(), c.p.getXRot());
        // Fall distance built up before the jump would otherwise be applied when the player lands
        // at the destination.
        c.p.fallDistance = 0;
        Fx.spiral(to, ParticleTypes.SOUL_FIRE_FLAME, dest, 1.2, 2.5, 50, 3);
        Fx.sound(to, dest, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, 1f, 0.7f);
        return true;
    }

    /** Finds standable air in the Nether near (x,z); carves a small safe pocket if needed. */
    static Vec3 findNetherSpot(ServerLevel nether, int x, int z) {
        // Rings grow in steps of 3 up to 12, and the offsets inside each ring also step by 3. Each
        // larger ring re-checks the columns of the smaller ones, with r=0 testing only (x,z). Each
        // column is scanned from y=100 down to 33, and the first match wins.
        for (int r = 0; r <= 12; r += 3) for (int dx = -r; dx <= r; dx += 3) for (int dz = -r; dz <= r; dz += 3) {
            for (int y = 100; y > 32; y--) {
                BlockPos p = new BlockPos(x + dx, y, z + dz);
                BlockState below = nether.getBlockState(p.below());
                // Needs two air blocks for the body and a solid-rendering floor that is neither
                // lava nor magma.
                if (nether.getBlockState(p).isAir() && nether.getBlockState(p.above()).isAir()
                        && below.isSolidRender(nether, p.below())
                        && !below.is(Blocks.LAVA) && !below.is(Blocks.MAGMA_BLOCK)) {
                    return Vec3.atBottomCenterOf(p);
                }
            }
        }
        // Fallback when nothing is found: a 3x3 obsidian floor at y=69 with three layers of air
        // above it (y=70 to 72). This overwrites whatever was there.
        BlockPos pad = new BlockPos(x, 70, z);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            nether.setBlockAndUpdate(pad.offset(dx, -1, dz), Blocks.OBSIDIAN.defaultBlockState());
            for (int dy = 0; dy < 3; dy++) {
                nether.setBlockAndUpdate(pad.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
            }
        }
        return Vec3.atBottomCenterOf(pad);
    }

    @Override
    public void onUltimateStart(Ctx c) {
        // Aims 2 blocks ahead of the player and falls back to the player's position if no safe
        // spot is found.
        Vec3 spot = Motion.safeSpot(c.level, c.pos().add(c.forward().scale(2)), c.p);
        Allies.summon(c.p, EntityType.WOLF, spot == null ? c.pos() : spot, 640, "Cerberus", w -> {
            var scale = w.getAttribute(Attributes.SCALE);
            if (scale != null) scale.setBaseValue(2.3);
            var hp = w.getAttribute(Attributes.MAX_HEALTH);
            if (hp != null) hp.setBaseValue(80);
            var atk = w.getAttribute(Attributes.ATTACK_DAMAGE);
            if (atk != null) atk.setBaseValue(12);
            var spd = w.getAttribute(Attributes.MOVEMENT_SPEED);
            if (spd != null) spd.setBaseValue(0.42);
            // Health is set after MAX_HEALTH is raised; without this the wolf would spawn at its
            // old, lower health.
            w.setHealth(80f);
            w.setCustomNameVisible(true);
        });
        Fx.burst(c.level, ParticleTypes.SOUL_FIRE_FLAME, c.pos().add(0, 1, 0), 80, 1.5, 0.1);
        Fx.sound(c.level, c.pos(), SoundEvents.WOLF_GROWL, 2f, 0.5f);
        Fx.sound(c.level, c.pos(), SoundEvents.WITHER_SPAWN, 0.6f, 1.5f);
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // These are modulo checks on the countdown. A ticksLeft of 600 fires both; 604 fires only
        // the ring.
        if (ticksLeft % 4 == 0) {
            Fx.ring(c.level, ParticleTypes.SOUL_FIRE_FLAME, c.pos().add(0, 0.2, 0), 6, 24);
        }
        if (ticksLeft % 20 == 0) {
            for (LivingEntity e : c.hostiles(6.5)) {
                // Every 20 ticks, hostiles within 6.5 blocks get Wither II for 50 ticks and 2
                // direct damage, so the wither keeps overlapping each second.
                e.addEffect(new MobEffectInstance(MobEffects.WITHER, 50, 1));
                c.hurt(e, 2f);
            }
        }
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        int hidden = d.getInt("hades_hidden");
        // The countdown runs before the age gate, so it drops on every call, not once per 20.
        if (hidden > 0) d.putInt("hades_hidden", hidden - 1);
        if (age % 20 != 0) return;
        Level level = p.level();
        if (level.dimension() == Level.NETHER) {
            keep(p, MobEffects.FIRE_RESISTANCE, 0);
            keep(p, MobEffects.NIGHT_VISION, 0);
        } else if (p.getY() < 40 && !level.canSeeSky(p.blockPosition())) {
            keep(p, MobEffects.NIGHT_VISION, 0);
        }
        // This only applies weakness; flawActive is public and can also be queried outside tick.
        if (flawActive(p, d)) keep(p, MobEffects.WEAKNESS, 0);
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        Level level = p.level();
        // Requires a dimension with skylight, daytime, no rain, and open sky above the block over
        // the player's feet.
        return level.dimensionType().hasSkyLight() && level.isDay() && !level.isRaining()
                && level.canSeeSky(p.blockPosition().above());
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "The sun burns: get to the shadows";
    }

    @Override
    public boolean mobMayTarget(ServerPlayer p, GodData d, Mob mob) {
        if (d.getInt("hades_hidden") > 0) return false;
        // Undead leave the player alone unless the mob is the one the player last hurt.
        if (mob.getType().is(EntityTypeTags.UNDEAD)) return p.getLastHurtMob() == mob;
        return true;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source, float amount) {
        // Only the first hit while hidden is doubled, for example 7 becomes 14. Zeroing the
        // counter and removing invisibility end the stealth at once.
        if (d.getInt("hades_hidden") > 0) {
            d.putInt("hades_hidden", 0);
            p.removeEffect(MobEffects.INVISIBILITY);
            Fx.burst(p.serverLevel(), ParticleTypes.SOUL, target.position().add(0, 1, 0), 20, 0.4, 0.1);
            return amount * 2f;
        }
        return amount;
    }

    @Override
    public void onBlockDrops(ServerPlayer p, GodData d, BlockDropsEvent event, BlockState state, ItemStack tool) {
        if (!state.is(Tags.Blocks.ORES)) return;
        // The method returns on rolls above 0.35, so about 35% of ore breaks go on to add drops.
        if (p.getRandom().nextFloat() > 0.35f) return;
        List<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity ie : event.getDrops()) {
            // Drops equal to the block's own item, such as silk-touched ore, are not duplicated.
            // Only products like raw metal or gems are.
            if (ie.getItem().is(state.getBlock().asItem())) continue;
            extra.add(new ItemEntity(ie.level(), ie.getX(), ie.getY(), ie.getZ(), ie.getItem().copy()));
        }
        // Copies are collected in a separate list and added after the loop, so the drop list is
        // not changed while it is being iterated.
        event.getDrops().addAll(extra);
        Fx.burst(p.serverLevel(), ParticleTypes.WAX_ON, Vec3.atCenterOf(event.getPos()), 10, 0.4, 0.05);
    }
}
