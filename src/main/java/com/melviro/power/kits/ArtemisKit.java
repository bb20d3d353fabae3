/*
 * Defines the Artemis god kit. The constructor registers five abilities, an ultimate, passives and
 * a flaw, and ties each ability to a private method that takes a Ctx and returns whether the cast
 * went through. Hunter's Mark writes the marked entity id and an expiry game time into the
 * player's GodData, and both onDealDamage and the static allyDamage read those two keys back to
 * scale damage. tick, onUltimateTick, flawActive and damageScale are hooks driven by GodKit. tick
 * acts once every 20 ticks, and damageScale reuses flawActive so the daylight test stays in one
 * place.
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
import com.melviro.power.Target;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

/** Artemis: the hunt. Hounds, marked prey, the silver arrow, daylight weakness. */
public class ArtemisKit extends GodKit {

    /**
     * Moonlight particle colour passed to Fx.dust; the mark and storm rings use red instead.
     */
    private static final int MOON = 0xDCE6FF;

    public ArtemisKit() {
        super(God.ARTEMIS);
        ability("Silver Arrow", "➵", 10, 0.8f,
                "A swift silver arrow that flies straight and true and makes whatever it hits "
                        + "glow.", this::silverArrow);
        ability("Call the Hunt", "❦", 35, 30f,
                "Pan gave you his finest hounds: four wolves join your hunt for 40 seconds.",
                this::hunt);
        ability("Hunter's Mark", "◎", 15, 8f,
                "Mark your prey: it glows, is slowed, and takes 50% more damage from you for 15 "
                        + "seconds. Your hounds go for its throat.",
                this::mark);
        ability("Moonlight Veil", "☾", 25, 20f,
                "Melt into moonlight: invisible and swift for 8 seconds (and regenerating, if "
                        + "it's night).", this::veil);
        ability("Arrow Storm", "⇊", 35, 15f,
                "Rain a storm of arrows down on the spot you're looking at.", this::storm);
        // No method reference is given here because the ultimate's behaviour comes from the
        // onUltimateTick override below.
        ultimate("Goddess of the Moon", "☽",
                "30 seconds: silver arrows loose themselves at every enemy near you, homing in, "
                        + "and your hounds hunt with divine fury.");
        // The Huntress speed and Night Hunter effects are applied in tick and onDealDamage; these
        // calls supply the descriptions.
        passive("Huntress", "Speed in forests and wild lands. Animals you hunt drop extra food "
                + "and leather.");
        passive("Friend of Beasts", "Wolves are tamed with a single bone.");
        passive("Night Hunter", "Night vision after dark, and 25% more damage at night.");
        flaw("Daylight", "Under the sun your aim wavers: less power damage and slow ichor by day.");
    }

    private boolean silverArrow(Ctx c) {
        // Built as a spectral arrow so that a hit applies glowing, as the description says.
        SpectralArrow a = new SpectralArrow(c.level, c.p, new ItemStack(Items.SPECTRAL_ARROW), null);
        // Speed 4.2 with zero inaccuracy, together with no gravity below, keeps the flight
        // straight.
        a.shootFromRotation(c.p, c.p.getXRot(), c.p.getYRot(), 0f, 4.2f, 0f);
        a.setBaseDamage(c.dmg(2.6f));
        a.setCritArrow(true);
        a.setNoGravity(true);
        // CREATIVE_ONLY stops survival players from collecting the arrow as free ammo.
        a.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        c.level.addFreshEntity(a);
        Fx.sound(c.level, c.eye(), SoundEvents.ARROW_SHOOT, 1f, 1.7f);
        Fx.burst(c.level, Fx.dust(MOON, 1f), c.eye().add(c.look()), 6, 0.1, 0.02);
        return true;
    }

    private boolean hunt(Ctx c) {
        for (int i = 0; i < 4; i++) {
            // The angles 0, π/2, π and 3π/2 place the wolves on a circle of radius 2; for example,
            // i = 1 gives the offset (0, 0, 2).
            double a = 2 * Math.PI * i / 4;
            Vec3 at = c.pos().add(Math.cos(a) * 2, 0, Math.sin(a) * 2);
            // safeSpot can return null, and the summon then falls back to the caster's own
            // position.
            at = Motion.safeSpot(c.level, at, c.p);
            // 20 * 40 is 800 ticks, which is 40 seconds at 20 ticks per second.
            Allies.summon(c.p, EntityType.WOLF, at == null ? c.pos() : at, 20 * 40, "Hound of Pan", w -> {
                AttributeInstance hp = w.getAttribute(Attributes.MAX_HEALTH);
                // Health is set after the maximum is raised so the wolf spawns with 30 instead of
                // its old cap; the null checks skip a missing attribute instance.
                if (hp != null) hp.setBaseValue(30);
                w.setHealth(30);
                AttributeInstance dmg = w.getAttribute(Attributes.ATTACK_DAMAGE);
                if (dmg != null) dmg.setBaseValue(6);
            });
        }
        Fx.sound(c.level, c.pos(), SoundEvents.WOLF_HOWL, 1.5f, 1f);
        Fx.sound(c.level, c.pos(), SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(0).value(), 1f, 1.2f);
        return true;
    }

    private boolean mark(Ctx c) {
        LivingEntity t = c.lookEntity(40);
        // The return value of whiff becomes the cast result, so having nothing in sight takes the
        // failure path.
        if (t == null) return c.whiff("No prey in sight. The deer are hiding. Smart deer.");
        t.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0));
        // Amplifier 1 is Slowness II; both effects last 300 ticks, the same 15 seconds as the
        // stored expiry.
        t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300, 1));
        // The mark is the entity id plus an expiry on the level's game time. onDealDamage and
        // allyDamage need both to hold, so the bonus ends with the glow.
        c.data.putInt("artemis_mark", t.getId());
        c.data.putInt("artemis_mark_until", (int) c.p.serverLevel().getGameTime() + 300);
        // Point every ally and owned wolf at the mark.
        for (Mob ally : c.level.getEntitiesOfClass(Mob.class, c.p.getBoundingBox().inflate(32),
                m -> Allies.isAllyOf(m, c.p.getUUID())
                        || (m instanceof Wolf w && c.p.getUUID().equals(w.getOwnerUUID())))) {
            ally.setTarget(t);
        }
        Fx.ring(c.level, Fx.dust(0xFF4444, 1.2f), t.position().add(0, t.getBbHeight() + 0.5, 0), 0.6, 16);
        Fx.sound(c.level, t.position(), SoundEvents.ARROW_HIT_PLAYER, 1f, 0.7f);
        return true;
    }

    private boolean veil(Ctx c) {
        // Particles are hidden (visible false) so they don't give the invisibility away, while the
        // HUD icon stays.
        c.p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 160, 0, false, false, true));
        c.p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1));
        // Regeneration II is added only when the level is not in daytime.
        if (!c.level.isDay()) c.p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 160, 1));
        // Mobs within 24 blocks that are currently targeting the caster drop their target, so the
        // veil also breaks an ongoing chase.
        for (Mob m : c.level.getEntitiesOfClass(Mob.class, c.p.getBoundingBox().inflate(24),
                m -> m.getTarget() == c.p)) {
            m.setTarget(null);
        }
        Fx.burst(c.level, Fx.dust(MOON, 1.5f), c.chest(), 40, 0.5, 0.05);
        Fx.sound(c.level, c.pos(), SoundEvents.ALLAY_ITEM_TAKEN, 1f, 0.6f);
        return true;
    }

    private boolean storm(Ctx c) {
        // The impact centre is fixed once at cast time, so later volleys keep landing there even
        // if the caster turns.
        Vec3 center = c.lookPoint(48);
        // The player is captured before scheduling so that each delayed volley credits the caster
        // as the arrows' owner.
        ServerPlayer p = c.p;
        // Each scheduled run fires two arrows; i is the run index that Scheduler passes in.
        Scheduler.repeat(2, 20, i -> {
            for (int k = 0; k < 2; k++) {
                // Arrows start 18 blocks above the centre, each offset by up to ±4.5 on x and z,
                // which matches the 4.5-radius ring drawn below.
                Vec3 at = center.add((c.rand().nextDouble() - 0.5) * 9, 18,
                        (c.rand().nextDouble() - 0.5) * 9);
                Arrow a = new Arrow(c.level, at.x, at.y, at.z, new ItemStack(Items.ARROW), null);
                a.setOwner(p);
                // The direction is straight down with at most ±0.05 of horizontal jitter, launched
                // at speed 2.6 with inaccuracy 1.
                a.shoot((c.rand().nextDouble() - 0.5) * 0.1, -1, (c.rand().nextDouble() - 0.5) * 0.1,
                        2.6f, 1f);
                a.setBaseDamage(c.dmg(2.2f));
                a.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
                c.level.addFreshEntity(a);
            }
            // The shoot sound plays only on runs whose index is a multiple of 5, so it sounds on
            // one run in five.
            if (i % 5 == 0) Fx.sound(c.level, center, SoundEvents.ARROW_SHOOT, 1f, 0.8f);
        });
        Fx.ring(c.level, Fx.dust(0xFF4444, 1f), center.add(0, 0.2, 0), 4.5, 30);
        return true;
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Three cadences share ticksLeft: a halo every 4 ticks, a homing arrow every 12 and an
        // ally buff every 20.
        if (ticksLeft % 4 == 0) {
            Fx.ring(c.level, Fx.dust(MOON, 1f), c.pos().add(0, 2.6, 0), 0.6, 10);
        }
        if (ticksLeft % 12 == 0) {
            // No arrow is fired when nothing hostile is within 26 blocks.
            LivingEntity e = Target.nearestHostile(c.p, c.pos(), 26);
            if (e != null) {
                // The projectile homes on e; a hit deals 7 through c.hurt and adds 100 ticks of
                // glowing, and life(60) bounds how long it flies.
                DivineProjectile.fire(c.p, new ItemStack(Items.SPECTRAL_ARROW), 0.9f, 1.8f, 0f,
                        new DivineProjectile.Behavior() {
                            @Override
                            public void onEntity(DivineProjectile pr, ServerPlayer o, LivingEntity t) {
                                c.hurt(t, 7);
                                t.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0));
                            }
                        }).homing(e, 0.3).trail(Fx.dust(MOON, 0.8f), 2).life(60);
            }
        }
        if (ticksLeft % 20 == 0) {
            for (Mob ally : c.level.getEntitiesOfClass(Mob.class, c.p.getBoundingBox().inflate(32),
                    m -> Allies.isAllyOf(m, c.p.getUUID()))) {
                // The 40-tick buffs last twice the 20-tick refresh period, so they don't lapse
                // while the ultimate runs; amplifier 1 gives Strength II and Speed II.
                ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 1));
                ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 1));
            }
        }
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Whenever age is not a multiple of 20 the method returns at once, so the checks run once
        // a second.
        if (age % 20 != 0) return;
        Holder<Biome> biome = p.level().getBiome(p.blockPosition());
        // Any one of the four wild biome tags grants Speed; other biomes get nothing here.
        if (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_TAIGA)
                || biome.is(BiomeTags.IS_JUNGLE) || biome.is(BiomeTags.IS_SAVANNA)) {
            keep(p, MobEffects.MOVEMENT_SPEED, 0);
        }
        // Night vision is kept whenever the level is not in daytime.
        if (!p.level().isDay()) keep(p, MobEffects.NIGHT_VISION, 0);
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        // Both daytime and a skylit dimension are required, so in skyless dimensions such as the
        // vanilla Nether and End the flaw is never active.
        return p.level().isDay() && p.level().dimensionType().hasSkyLight();
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "Daylight: your aim wavers";
    }

    @Override
    public float damageScale(ServerPlayer p, GodData d) {
        // Example: power damage of 10 becomes 8.5 under the flaw and 12.5 otherwise, which
        // includes night and skyless dimensions.
        return flawActive(p, d) ? 0.85f : 1.25f;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source,
                              float amount) {
        // Both keys must hold: the same entity id, and a game time still before the stored expiry.
        if (target.getId() == d.getInt("artemis_mark")
                && (int) p.serverLevel().getGameTime() < d.getInt("artemis_mark_until")) {
            amount *= 1.5f;
        }
        // The night bonus multiplies on top of the mark; for example, 10 against marked prey at
        // night becomes 10 × 1.5 × 1.25 = 18.75.
        if (!p.level().isDay()) amount *= 1.25f;
        return amount;
    }

    /** Hounds deal extra damage to the marked prey. */
    public static float allyDamage(ServerPlayer owner, GodData d, Entity target, float amount) {
        // This is the same two-key test as onDealDamage but without the night bonus, so 6 damage
        // against the marked prey becomes 9.
        if (target.getId() == d.getInt("artemis_mark")
                && (int) owner.serverLevel().getGameTime() < d.getInt("artemis_mark_until")) {
            return amount * 1.5f;
        }
        return amount;
    }
}
