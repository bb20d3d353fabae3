/*
 * Zeus's power kit. The constructor registers five abilities, an ultimate, three passives and a
 * flaw, each tied to a handler method that acts through a Ctx. Skyward Leap and tick() share a
 * "zeus_slam" counter in GodData: the leap starts it, and each tick advances it until a landing
 * sets off thunderclap(). hasSky() feeds the flaw, blocks three ability slots and scales ichor
 * regeneration. The damage hooks turn lightning hits into ichor, cancel fall damage, and add
 * lightning to the player's own blows during the ultimate.
 */
package com.melviro.power.kits;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Motion;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.power.Target;
import com.melviro.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/**
 * Zeus — Lord of Sky and Storm.
 *
 * FLAW (Sky-Bound): when there is no sky to call upon — under a roof, underground,
 * in the Nether — Thunderbolt, Smite and Gather the Clouds fail, and your ichor
 * flows back slowly.
 */
public class ZeusKit extends GodKit {

    public ZeusKit() {
        super(God.ZEUS);
        // blockReason blocks slots 0, 2 and 4, which are Thunderbolt, Smite and Gather the Clouds
        // only while slots follow this registration order, so reordering these calls changes which
        // abilities the flaw blocks.
        ability("Thunderbolt", "⚡", 15, 1.5f,
                "Hurl a crackling thunderbolt. Lightning strikes where it lands and arcs to up to 3 more enemies.",
                this::thunderbolt);
        ability("Skyward Leap", "⇑", 20, 8,
                "Launch yourself into the sky. Your next landing is a THUNDERCLAP that smashes everything around you.",
                this::leap);
        ability("Smite", "☇", 30, 10,
                "Call down lightning on up to six enemies around you, one after another.",
                this::smite);
        ability("Static Field", "✺", 25, 16,
                "For 8 seconds electricity arcs from you into every nearby enemy, and you resist damage.",
                this::staticField);
        ability("Gather the Clouds", "☁", 50, 90,
                "You are the Cloud-Gatherer: summon a thunderstorm, or clear the skies if one is already raging.",
                this::weather);
        ultimate("King of the Sky", "♛",
                "30 seconds: fly freely, tower over mortals, and lightning seeks out your foes every two seconds. Every blow you land brings thunder.");
        passive("Lightning Rod", "Immune to lightning — being struck restores 20 ichor instead.");
        passive("Lord of the Heavens", "Under open sky your ichor flows 25% faster, and flying there costs you nothing.");
        passive("Storm-Born", "During thunderstorms you gain Strength and Speed.");
        flaw("Sky-Bound", "Beneath a roof, underground or in the Nether the sky can't hear you: Thunderbolt, Smite and Gather the Clouds fail and your ichor recovers slowly.");
    }

    /** Zeus's power needs the sky. */
    static boolean hasSky(ServerPlayer p) {
        // A dimension with no sky light counts as having sky only if it also has no ceiling.
        // Otherwise the result comes from canSeeSky on the block above the player's feet.
        DimensionType t = p.level().dimensionType();
        if (!t.hasSkyLight()) return !t.hasCeiling(); // end yes, nether no
        return p.level().canSeeSky(p.blockPosition().above());
    }

    /**
     * Packed 0xRRGGBB colours. BLUE tints the lightning arcs and the static field's dust.
     */
    private static final int GOLD = 0xFFE066, BLUE = 0x9FD8FF;

    // ===================================================================
    //  Thunderbolt
    // ===================================================================
    private boolean thunderbolt(Ctx c) {
        ItemStack icon = new ItemStack(ModItems.relic(God.ZEUS));
        // Both hit callbacks lead to strike(). An entity hit passes the victim as primary so it
        // takes the 11-damage hit, while a block hit passes null and leaves only the splash and
        // the arcs.
        DivineProjectile.fire(c.p, icon, 1.3f, 2.4f, 0, new DivineProjectile.Behavior() {
            @Override public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity t) {
                strike(c, t.position(), t);
            }
            @Override public void onBlock(DivineProjectile proj, ServerPlayer owner, Vec3 pos) {
                strike(c, pos, null);
            }
        }).trail(ParticleTypes.ELECTRIC_SPARK, 3).spin(true).life(40);
        Fx.sound(c.level, c.eye(), SoundEvents.TRIDENT_THROW.value(), 1f, 1.4f);
        return true;
    }

    /** Lightning at a point, arcing to nearby clustered enemies. */
    private void strike(Ctx c, Vec3 at, LivingEntity primary) {
        ServerLevel level = c.level;
        Fx.lightning(level, at);
        Fx.burst(level, ParticleTypes.FLASH, at.add(0, 1, 0), 1, 0, 0);
        Fx.burst(level, ParticleTypes.ELECTRIC_SPARK, at.add(0, 1, 0), 30, .6, .4);
        // Only a direct projectile hit deals 11 damage and sets the target on fire for 2 seconds.
        if (primary != null) { c.hurt(primary, 11f); primary.igniteForSeconds(2); }

        // splash around the impact point
        List<LivingEntity> near = c.hostiles(at, 2.5);
        // Splash and arc targets come from two separate queries, so one enemy can take both. An
        // enemy 2 blocks from impact takes 6 splash plus 6 arc, 12 in total.
        for (LivingEntity n : near) if (n != primary) c.hurt(n, 6f);

        // arcs: hop to up to 3 more hostiles within 9
        List<LivingEntity> chain = c.hostiles(at, 9);
        int arcs = 0;
        Vec3 from = at.add(0, 1, 0);
        for (LivingEntity n : chain) {
            // Uses continue rather than break, so the loop still walks the whole list. Arcs go to
            // the first three non-primary entries in the order hostiles() returns them.
            if (n == primary || arcs >= 3) continue;
            Vec3 to = n.position().add(0, n.getBbHeight() / 2, 0);
            Fx.arc(level, from, to, BLUE);
            c.hurt(n, 6f);
            // Each arc starts from the mid-body point of the previous victim, which draws a chain
            // rather than a star.
            from = to; arcs++;
        }
        // The impact sound plays only when at least one arc landed.
        if (arcs > 0) Fx.sound(level, at, SoundEvents.LIGHTNING_BOLT_IMPACT, 1f, 1.5f);
        Fx.shakeNear(level, at, 16, 0.5f, 8);
    }

    // ===================================================================
    //  Skyward Leap  →  Thunderclap on landing
    // ===================================================================
    private boolean leap(Ctx c) {
        Vec3 f = c.forward();
        // Keeps 60% of the horizontal facing direction and sets a fixed upward speed of 1.7,
        // whatever the player's current motion.
        Motion.setVelocity(c.p, new Vec3(f.x * 0.6, 1.7, f.z * 0.6));
        // A value of 1 arms the landing check in tick(), which advances the counter from here.
        c.data.putInt("zeus_slam", 1);
        Fx.burst(c.level, ParticleTypes.CLOUD, c.pos(), 30, .6, .1, .6, .05);
        Fx.ringOut(c.level, ParticleTypes.GUST, c.pos().add(0, .2, 0), .5, 12, .3);
        Fx.sound(c.level, c.pos(), SoundEvents.WIND_CHARGE_BURST.value(), 1f, .8f);
        return true;
    }

    /**
     * Called from tick() rather than from an ability, so it builds its own Ctx from the player and
     * their data.
     */
    private void thunderclap(ServerPlayer p, GodData d) {
        Ctx c = new Ctx(p, d, this);
        Vec3 at = p.position();
        Fx.lightning(c.level, at);
        Fx.burst(c.level, ParticleTypes.EXPLOSION_EMITTER, at, 1, 0, 0);
        Fx.ringOut(c.level, ParticleTypes.ELECTRIC_SPARK, at.add(0, .3, 0), 1.0, 40, .8);
        Fx.sound(c.level, at, SoundEvents.MACE_SMASH_GROUND_HEAVY, 1.5f, .7f);
        K.shockwave(c, at, 6.5, 10f, 1.2, 0.7);
        K.quakeRings(c, at, 2, 3.5, 3, 4f, 0.4);
        Fx.shakeNear(c.level, at, 30, 1.4f, 16);
    }

    // ===================================================================
    //  Smite
    // ===================================================================
    private boolean smite(Ctx c) {
        List<LivingEntity> targets = c.hostiles(20);
        if (targets.isEmpty()) return c.whiff("No one worth smiting. You smite the ground, just to be safe.");
        // Caps the count at 10 when empowered and 6 otherwise. With 8 hostiles and no empowerment
        // it picks 6, and with 3 hostiles it picks 3.
        int want = Math.min(c.empowered ? 10 : 6, targets.size());
        List<LivingEntity> picked = targets.subList(0, want);
        // The picked entities are copied into an array that the deferred callback indexes by i.
        LivingEntity[] arr = picked.toArray(new LivingEntity[0]);
        Scheduler.repeat(5, arr.length, i -> {
            LivingEntity e = arr[i];
            // A dead target or a dead caster skips only this strike. Later indices still run.
            if (!e.isAlive() || !c.p.isAlive()) return;
            Fx.lightning(c.level, e.position());
            Fx.burst(c.level, ParticleTypes.ELECTRIC_SPARK, e.position().add(0,1,0), 20, .4, .3);
            c.hurt(e, 9f);
            e.igniteForSeconds(3);
        });
        return true;
    }

    // ===================================================================
    //  Static Field
    // ===================================================================
    private boolean staticField(Ctx c) {
        // 160 ticks is 8 seconds of Resistance I, since amplifier 0 is level I.
        c.p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 0));
        Fx.sound(c.level, c.pos(), SoundEvents.BEACON_POWER_SELECT, 1f, 1.8f);
        ServerPlayer p = c.p;
        Scheduler.repeatWhile(10, 16, i -> {
            // Returning false ends the pulses early once the player dies or leaves the world.
            if (!p.isAlive() || p.isRemoved()) return false;
            Vec3 chest = p.position().add(0, 1.1, 0);
            Fx.sphere(c.level, Fx.dust(BLUE, 0.7f), chest, 1.4, 20);
            for (LivingEntity e : c.hostiles(p.position(), 6.5)) {
                Fx.arc(c.level, chest, e.position().add(0, e.getBbHeight()/2, 0), BLUE);
                c.hurt(e, 3f);
                // Slowness II for 25 ticks, renewed on every pulse while the enemy stays in range.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 1));
            }
            // The crackle sound plays only on pulses 0, 4, 8 and 12 and so on, not on every pulse.
            if (i % 4 == 0) Fx.sound(c.level, chest, SoundEvents.BEEHIVE_WORK, 1f, 2f);
            return true;
        });
        return true;
    }

    // ===================================================================
    //  Gather the Clouds — weather control
    // ===================================================================
    private boolean weather(Ctx c) {
        DimensionType t = c.level.dimensionType();
        // Checks the dimension itself, not the player's position, so a roofed spot in a sky
        // dimension passes this test.
        if (!t.hasSkyLight() || t.hasCeiling())
            return c.fail("There is no sky here to gather clouds in.");
        if (c.level.isThundering()) {
            // Sets 12000 ticks, or 10 minutes, of clear weather and turns off rain and thunder.
            c.level.setWeatherParameters(12000, 0, false, false);
            c.msg("☀ The Cloud-Gatherer clears the heavens.");
            Fx.burst(c.level, ParticleTypes.END_ROD, c.pos().add(0, 2, 0), 60, 2.0, .1);
        } else {
            // No clear time, 6000 ticks, or 5 minutes, of weather, with both rain and thunder on.
            c.level.setWeatherParameters(0, 6000, true, true);
            c.msg("☁ The Cloud-Gatherer summons the storm!");
            // The offset on each horizontal axis runs from -8 to 7 blocks.
            Fx.lightning(c.level, c.pos().add(c.rand().nextInt(16) - 8, 0, c.rand().nextInt(16) - 8));
        }
        Fx.sound(c.level, c.pos(), SoundEvents.LIGHTNING_BOLT_THUNDER, 2f, .8f);
        return true;
    }

    // ===================================================================
    //  Ultimate — King of the Sky
    // ===================================================================
    @Override
    public void onUltimateStart(Ctx c) {
        c.p.getAbilities().mayfly = true;
        c.p.getAbilities().flying = true;
        // Pushes the changed flight flags to the client. Without it, the client would not know the
        // player can fly.
        c.p.onUpdateAbilities();
        Motion.setVelocity(c.p, new Vec3(0, 0.8, 0));
        Fx.sound(c.level, c.pos(), SoundEvents.LIGHTNING_BOLT_THUNDER, 3f, .6f);
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // crackle of sparks around the chest
        if (ticksLeft % 3 == 0) {
            Fx.burst(c.level, ParticleTypes.ELECTRIC_SPARK, c.chest(), 4, .5, .05);
        }
        // periodic personal bolt on the nearest foe
        if (ticksLeft % 40 == 0) {
            LivingEntity t = Target.nearestHostile(c.p, c.pos(), 18);
            // ticksLeft reaching a multiple of 40 gives one bolt every two seconds, on the nearest
            // hostile within 18 blocks. Nothing happens if there is none.
            if (t != null) { Fx.lightning(c.level, t.position()); c.hurt(t, 10f); }
        }
    }

    @Override
    public void onUltimateEnd(ServerPlayer p, GodData d) {
        // Creative and spectator players keep their own flight when the ultimate ends.
        if (!p.isCreative() && !p.isSpectator()) {
            p.getAbilities().mayfly = false;
            p.getAbilities().flying = false;
            p.onUpdateAbilities();
        }
        // Slow Falling for 8 seconds cushions the drop after flight is taken away.
        p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 160, 0));
    }

    // ===================================================================
    //  Ticking
    // ===================================================================
    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Skyward Leap landing → thunderclap
        int slam = d.getInt("zeus_slam");
        // The counter goes up once per tick. Landing counts only when the value read is above 6,
        // so the ground contact at take-off doesn't trigger the clap. After a leap sets 1, the
        // seventh tick reads 7 and can fire. The counter gives up after 200, and fall distance is
        // cleared on every tick in between.
        if (slam > 0) {
            d.putInt("zeus_slam", slam + 1);
            p.fallDistance = 0;
            if (slam > 6 && (p.onGround() || p.isInWater()) ) {
                d.putInt("zeus_slam", 0);
                thunderclap(p, d);
            } else if (slam > 200) d.putInt("zeus_slam", 0);
        }
        // storm feeding
        if (age % 20 == 0 && p.level().isThundering() && hasSky(p)) {
            keep(p, MobEffects.DAMAGE_BOOST, 0);
            keep(p, MobEffects.MOVEMENT_SPEED, 0);
        }
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        // The flaw is active exactly when hasSky() is false.
        return !hasSky(p);
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "Sky-Bound: the sky can't hear you here";
    }

    // Thunderbolt, Smite and Gather the Clouds refuse to fire without a sky.
    @Override
    public String blockReason(ServerPlayer p, GodData d, int slot) {
        // && binds tighter than ||, so this reads as "not slot 0, 2 or 4, or sky present". Slots 1
        // and 3 are never blocked, and with sky no slot is blocked.
        if (slot != 0 && slot != 2 && slot != 4 || hasSky(p)) return null;
        return "The sky cannot hear you here. Get out under the open heavens!";
    }

    @Override
    public float ichorRegenScale(ServerPlayer p, GodData d) {
        // Regeneration runs at 1.25 times under open sky and drops to half without it.
        return hasSky(p) ? 1.25f : 0.5f;
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource source, float amount) {
        if (source.is(DamageTypeTags.IS_LIGHTNING)) {
            // Ichor is clamped at the maximum: with a maximum of 100 and 90 held, a strike gives
            // 100, not 110. Returning 0 cancels the lightning damage.
            d.ichor = Math.min(Powers.maxIchor(p), d.ichor + 20f);
            d.markDirty();
            return 0f;
        }
        // Fall damage is cancelled at all times, not only after Skyward Leap.
        if (source.is(DamageTypeTags.IS_FALL)) return 0f; // no fall damage
        return amount;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source, float amount) {
        // Applies only while the ultimate is running and only when the player is the direct
        // source, so hits from projectiles don't count. Half of those blows call lightning and
        // deal 4 extra damage.
        if (d.ultimateTicks > 0 && source.getDirectEntity() == p && p.getRandom().nextInt(2) == 0) {
            Fx.lightning(p.serverLevel(), target.position());
            return amount + 4f;
        }
        return amount;
    }
}
