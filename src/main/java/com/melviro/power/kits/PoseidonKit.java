/*
 * Defines the Poseidon god kit: five water-themed abilities, a summoning-and-storm ultimate,
 * passives and the "Dries Out" flaw. Each ability runs once and schedules any follow-up work
 * through Scheduler, with closures capturing the Ctx, the player and per-cast hit sets. A single
 * counter stored in GodData under "poseidon_dry" ties the flaw together: tick increments it or
 * zeroes it when wet, wave, surge and the ultimate reset it, and flawActive and ichorRegenScale
 * read it. tick also refreshes the passive potion effects and the horse-taming effect once every
 * 20 calls.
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
import com.melviro.power.Scheduler;
import com.melviro.power.Target;
import com.melviro.registry.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public class PoseidonKit extends GodKit {

    /**
     * RGB colour used for sea-coloured dust particles and for the drying warning text.
     */
    private static final int SEA = 0x2FB5C8;
    /**
     * RGB colour for the foam dust in splash().
     */
    private static final int FOAM = 0xDDF6FF;
    /** Ticks without water/rain before the Dries Out flaw bites. */
    private static final int DRY_LIMIT = 3600;

    /**
     * Registers each ability with a method reference that is invoked later with a fresh Ctx; every
     * handler shown returns true.
     */
    public PoseidonKit() {
        super(God.POSEIDON);
        ability("Trident Hurl", "Ψ", 12, 1.2f,
                "Hurl a trident of living seawater that bursts on impact and hurls enemies back.",
                this::hurl);
        ability("Tidal Wave", "≈", 30, 10f,
                "Send a crashing wave rolling forward that sweeps enemies away and douses every flame.",
                this::wave);
        ability("Earthshaker", "⌇", 25, 8f,
                "Strike the ground with your trident: the earth cracks in three expanding rings, launching everything caught in them.",
                this::quake);
        ability("Maelstrom", "@", 35, 16f,
                "Open a whirlpool where you look that drags enemies into its churning heart for 6 seconds.",
                this::maelstrom);
        ability("Riptide Surge", "➶", 15, 4f,
                "Surge forward like a riptide — even on dry land — spinning through anything in your way.",
                this::surge);

        ultimate("Lord of the Deep", "♆",
                "30 seconds: a sea-storm rages around you. Geysers erupt beneath your enemies, three drowned warriors rise to serve you, and you never dry out.");

        passive("Child of the Sea", "Breathe underwater. Dolphin's Grace and Conduit Power while swimming.");
        passive("Master of Horses", "You made the first horse: horses tame the moment you mount them and run faster under you.");
        passive("Sea Allies", "Drowned and guardians will not attack their lord.");
        flaw("Dries Out", "After three minutes without touching water or rain you become Parched: weakened and slowed, with no ichor regeneration, until you get wet again.");
    }

    // ----- Abilities ----------------------------------------------------

    /** Hurl a trident packet of seawater that bursts on impact. */
    private boolean hurl(Ctx c) {
        // Both callbacks share splash(), but only onBlock does area damage (4 within 2.5 blocks);
        // a direct entity hit deals 9 to that one target.
        DivineProjectile.fire(c.p, new ItemStack(ModItems.relic(God.POSEIDON)), 1.3f, 2.3f, 0f,
                new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile pr, ServerPlayer owner, LivingEntity target) {
                        c.hurt(target, 9f);
                        // Knockback originates one step back along the projectile's path (position
                        // minus velocity), so the target is pushed in the direction the trident
                        // was travelling.
                        Motion.knockFrom(target, pr.position().subtract(pr.getDeltaMovement()), 1.3, 0.35);
                        splash(c, target.position().add(0, 1.0, 0));
                    }

                    @Override
                    public void onBlock(DivineProjectile pr, ServerPlayer owner, Vec3 impact) {
                        splash(c, impact);
                        for (LivingEntity e : c.hostiles(impact, 2.5))
                            { c.hurt(e, 4f); Motion.knockFrom(e, impact, 0.8, 0.3); }
                    }
                })
            .trail(ParticleTypes.SPLASH, 4).spin(true).life(40);
        Fx.sound(c.level, c.eye(), SoundEvents.TRIDENT_THROW.value(), 1f, 1f);
        return true;
    }

    /**
     * Purely cosmetic burst of water particles plus a splash sound at the given point; it deals no
     * damage.
     */
    private static void splash(Ctx c, Vec3 at) {
        Fx.burst(c.level, ParticleTypes.SPLASH, at, 40, 0.6, 0.3);
        Fx.burst(c.level, ParticleTypes.BUBBLE_POP, at, 20, 0.5, 0.1);
        Fx.burst(c.level, Fx.dust(FOAM, 1.2f), at, 15, 0.6, 0.05);
        Fx.sound(c.level, at, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 1f, 1.1f);
    }

    /** A rolling crest seven columns wide, sweeping forward over sixteen ticks. */
    private boolean wave(Ctx c) {
        Vec3 dir = c.forward();
        // Rotating the horizontal forward vector a quarter turn gives the wave's sideways axis,
        // e.g. forward (1,0,0) gives side (0,0,1).
        Vec3 side = new Vec3(-dir.z, 0, dir.x);
        Vec3 start = c.pos();
        // Entity ids already damaged by this cast, so each target takes the 7 damage once even
        // though the crest keeps overlapping it on later ticks.
        Set<Integer> hit = new HashSet<>();
        Fx.sound(c.level, start, SoundEvents.AMBIENT_UNDERWATER_ENTER, 1.5f, 0.7f);
        Scheduler.repeat(1, 16, i -> {
            // The front advances 1.1 blocks per step from 1.5 blocks ahead; at i = 10 it is 12.5
            // blocks out.
            Vec3 front = start.add(dir.scale(1.5 + i * 1.1));
            // Seven columns 0.9 apart span 5.4 blocks; height falls off from 2.2 at the centre to
            // 1.45 at the edges (|w| = 3).
            for (int w = -3; w <= 3; w++) {
                Vec3 p = front.add(side.scale(w * 0.9));
                double h = 2.2 - Math.abs(w) * 0.25;
                Fx.burst(c.level, ParticleTypes.SPLASH, p.add(0, h * 0.5, 0), 6, 0.3, h * 0.4, 0.3, 0.1);
                Fx.burst(c.level, Fx.dust(SEA, 1.6f), p.add(0, h * 0.6, 0), 2, 0.3, h * 0.3, 0.3, 0);
                Fx.point(c.level, ParticleTypes.CLOUD, p.add(0, h, 0));
            }
            // Sound every fourth step, with pitch rising by 0.03 per step as the wave rolls on.
            if (i % 4 == 0) Fx.sound(c.level, front, SoundEvents.GENERIC_SPLASH, 1f, 0.6f + i * 0.03f);
            for (LivingEntity e : c.hostiles(front, 3.8)) {
                if (hit.add(e.getId())) c.hurt(e, 7f);
                // Velocity is set on every step an enemy is in range, not only the first, so
                // caught enemies ride the wave forward.
                Motion.setVelocity(e, dir.scale(1.1).add(0, 0.35, 0));
                e.clearFire();
            }
            c.p.clearFire();
        });
        // Casting the wave counts as getting wet and resets the Dries Out counter.
        c.data.putInt("poseidon_dry", 0);
        return true;
    }

    /** Slam the ground: shockwave rings expand around you. */
    private boolean quake(Ctx c) {
        Fx.sound(c.level, c.pos(), SoundEvents.MACE_SMASH_GROUND_HEAVY, 1.5f, 0.6f);
        Fx.shakeNear(c.level, c.pos(), 28, 1.2f, 24);
        // Empowered casts pass four rings instead of three; the remaining arguments are forwarded
        // unchanged.
        K.quakeRings(c, c.pos(), c.empowered ? 4 : 3, 3.0, 5, 7f, 0.75);
        return true;
    }

    /** Drag enemies into a churning whirlpool where you look. */
    private boolean maelstrom(Ctx c) {
        Vec3 center = c.lookPoint(26);
        ServerPlayer p = c.p;
        // repeatWhile stops early once the caster is dead, so the whirlpool does not outlive the
        // player.
        Scheduler.repeatWhile(3, 40, i -> {
            if (!p.isAlive()) return false;
            // swirling rings of spray
            for (int k = 0; k < 3; k++) {
                // Three spray arms sit about 2.1 radians apart and rotate 0.5 radians per step.
                double a = i * 0.5 + k * 2.1;
                // The radius cycles every ten steps from 4.5 down to 1.35 (i % 10 = 9) and then
                // jumps back out, giving a repeating inward spiral.
                double r = 4.5 - (i % 10) * 0.35;
                Fx.point(c.level, ParticleTypes.SPLASH,
                        center.add(Math.cos(a) * r, 0.2 + k * 0.4, Math.sin(a) * r));
                Fx.point(c.level, Fx.dust(SEA, 1.5f),
                        center.add(Math.cos(a + 1) * r * 0.8, 0.5, Math.sin(a + 1) * r * 0.8));
            }
            Fx.burst(c.level, ParticleTypes.BUBBLE_POP, center.add(0, 0.5, 0), 4, 0.4, 0.05);
            for (LivingEntity e : c.hostiles(center, 7.5)) {
                // Each enemy gets a pull of 0.3 toward the centre plus a 0.25 sideways component
                // perpendicular to that pull, which makes it orbit while closing in.
                Vec3 to = center.subtract(e.position());
                Vec3 swirl = new Vec3(-to.z, 0, to.x).normalize().scale(0.25);
                Motion.setVelocity(e, to.normalize().scale(0.3).add(swirl).add(0, 0.02, 0));
                // Damage lands only on every sixth step, so the whirlpool mostly holds enemies
                // rather than hurting them.
                if (i % 6 == 0) c.hurt(e, 2f);
            }
            if (i % 10 == 0)
                Fx.sound(c.level, center, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1.2f, 0.8f);
            return true;
        });
        return true;
    }

    /** Flat-ground riptide ride that shreds whatever it touches. */
    private boolean surge(Ctx c) {
        Vec3 look = c.look();
        // Launches the player along the full look vector, including vertical, with a small 0.25
        // upward lift so the dash works on flat ground.
        Motion.setVelocity(c.p, look.scale(2.3).add(0, 0.25, 0));
        // Uses the vanilla riptide spin for 20 ticks with damage scaled by c.dmg; a plain trident
        // stack is supplied because the player may hold none.
        c.p.startAutoSpinAttack(20, c.dmg(8f), new ItemStack(Items.TRIDENT));
        Fx.sound(c.level, c.pos(), SoundEvents.TRIDENT_RIPTIDE_3, 1f, 1f);
        ServerPlayer p = c.p;
        Set<Integer> hit = new HashSet<>();
        Scheduler.repeat(1, 10, i -> {
            Fx.burst(c.level, ParticleTypes.SPLASH, p.position().add(0, 1, 0), 8, 0.4, 0.1);
            Fx.burst(c.level, ParticleTypes.BUBBLE, p.position().add(0, 1, 0), 3, 0.3, 0.05);
            for (LivingEntity e : c.hostiles(p.position(), 2.2))
                if (hit.add(e.getId())) { c.hurt(e, 6f); Motion.knockFrom(e, p.position(), 0.9, 0.4); }
            // Clearing fall distance every step for the length of the surge prevents fall damage
            // from the launch arc.
            p.fallDistance = 0;
        });
        c.data.putInt("poseidon_dry", 0);
        return true;
    }

    // ----- Ultimate: Lord of the Deep -----------------------------------

    @Override
    public void onUltimateStart(Ctx c) {
        // Three guards are placed 120 degrees apart on a 2.5-block circle around the player.
        for (int i = 0; i < 3; i++) {
            double a = Math.PI * 2 * i / 3;
            Vec3 at = c.pos().add(Math.cos(a) * 2.5, 0, Math.sin(a) * 2.5);
            Vec3 spot = Motion.safeSpot(c.level, at, c.p);
            // Without a safe spot the guard spawns on the player. ULT_DURATION matches the 30-second
            // ultimate.
            Allies.summon(c.p, EntityType.DROWNED, spot == null ? c.pos() : spot,
                    Powers.ULT_DURATION, "Sea Guard", d -> {
                        d.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
                        d.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.TURTLE_HELMET));
                        // Zero drop chance keeps the summoned trident and helmet from being
                        // dropped by the guards.
                        d.setDropChance(EquipmentSlot.MAINHAND, 0f);
                        d.setDropChance(EquipmentSlot.HEAD, 0f);
                    });
            Fx.burst(c.level, ParticleTypes.SPLASH, at.add(0, 1, 0), 40, 0.5, 0.2);
        }
        Fx.sound(c.level, c.pos(), SoundEvents.ELDER_GUARDIAN_CURSE, 1f, 1.2f);
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Zeroing the counter every ultimate tick is what keeps the player from drying out during
        // the storm.
        c.data.putInt("poseidon_dry", 0);
        // a hard rain over the whole storm
        for (int i = 0; i < 4; i++) {
            // Rain particles fall inside a 16 by 16 square centred on the player, 6 to 9 blocks
            // above.
            Vec3 drop = c.pos().add((c.rand().nextDouble() - 0.5) * 16,
                    6.0 + c.rand().nextDouble() * 3, (c.rand().nextDouble() - 0.5) * 16);
            Fx.point(c.level, ParticleTypes.FALLING_WATER, drop);
        }
        // periodic geyser under a random enemy
        if (ticksLeft % 25 == 0) {
            List<LivingEntity> foes = c.hostiles(16);
            if (!foes.isEmpty()) {
                LivingEntity e = foes.get(c.rand().nextInt(foes.size()));
                Vec3 at = e.position();
                Fx.burst(c.level, ParticleTypes.SPLASH, at.add(0, 1.5, 0), 60, 0.3, 1.5, 0.3, 0.2);
                Fx.burst(c.level, ParticleTypes.CLOUD, at.add(0, 2.5, 0), 20, 0.4, 0.05);
                Fx.sound(c.level, at, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 1.2f, 0.7f);
                c.hurt(e, 7f);
                Motion.setVelocity(e, new Vec3(0, 1.3, 0));
            }
        }
    }

    // ----- Passives & flaw ----------------------------------------------

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Any water, rain or bubble-column contact counts as wet and zeroes the counter; otherwise
        // it grows by one per call.
        boolean wet = p.isInWaterOrRain() || p.isInWaterRainOrBubble();
        int dry = wet ? 0 : d.getInt("poseidon_dry") + 1;
        d.putInt("poseidon_dry", dry);
        // The warning is sent only on the exact tick the counter reaches 3000, so it appears once
        // per dry spell, 600 ticks before the flaw starts.
        if (dry == DRY_LIMIT - 600)
            p.displayClientMessage(Component.literal("You're starting to dry out. Find water soon.").withColor(SEA), true);
        // Everything below runs only on every 20th age value, which is enough to keep the effects
        // refreshed without reapplying them each tick.
        if (age % 20 != 0) return;

        keep(p, MobEffects.WATER_BREATHING, 0);
        if (p.isInWater()) {
            keep(p, MobEffects.DOLPHINS_GRACE, 0);
            keep(p, MobEffects.CONDUIT_POWER, 0);
        }
        // This condition is the same one flawActive checks, so the debuffs and the ichor cut apply
        // together.
        if (dry >= DRY_LIMIT) {
            keep(p, MobEffects.WEAKNESS, 0);
            keep(p, MobEffects.MOVEMENT_SLOWDOWN, 0);
        }
        // Master of Horses: tame and speed up any horse you ride
        if (p.getVehicle() instanceof AbstractHorse horse) {
            if (!horse.isTamed()) {
                horse.tameWithName(p);
                Fx.burst(p.serverLevel(), ParticleTypes.HEART, horse.position().add(0, 1.6, 0), 6, 0.4, 0.05);
            }
            // Speed amplifier 1 for 60 ticks, refreshed every 20, so the boost never lapses while
            // mounted.
            horse.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1, true, false));
        }
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        return d.getInt("poseidon_dry") >= DRY_LIMIT;
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "Parched: touch water or rain!";
    }

    @Override
    public float ichorRegenScale(ServerPlayer p, GodData d) {
        // Parched stops ichor regeneration entirely; otherwise swimming boosts it to 1.6 times.
        if (flawActive(p, d)) return 0f;
        return p.isInWater() ? 1.6f : 1f;
    }

    @Override
    public boolean mobMayTarget(ServerPlayer p, GodData d, Mob mob) {
        // A mob we just attacked may fight back; otherwise drowned and guardians leave us alone.
        if (Target.attackable(p, mob) && p.getLastHurtMob() == mob) return true;
        return !(mob instanceof Drowned)
                && !(mob instanceof Guardian);
    }
}
