/*
 * Defines the Athena god kit. The constructor registers five abilities, an ultimate, passives and
 * a flaw, and each ability method works on a Ctx and returns whether the cast succeeded.
 * throwSpear and medusaGaze are shared helpers: spear calls the first, while aegis and the
 * ultimate tick both fire the second with different ranges. tick, onTakeDamage, onDealDamage and
 * mobMayTarget are GodKit hooks that carry the spider grudge, the projectile reduction and the
 * ultimate's damage bonus; tick acts once every 20 ticks.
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
import com.melviro.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Athena: wisdom, strategy, the spear, the gaze that turns hearts to stone. */
public class AthenaKit extends GodKit {

    /**
     * SILVER colours the spear trail and the Aegis and hoplite particles, while OLIVE colours the
     * Battle Wisdom ring.
     */
    private static final int SILVER = 0xC9D3E0;
    private static final int OLIVE = 0x8FA04A;

    public AthenaKit() {
        super(God.ATHENA);
        ability("Spear of Athena", "↟", 14, 1.5f,
                "Hurl a gleaming spear that pierces through up to three enemies.", this::spear);
        ability("Aegis", "⛨", 30, 14f,
                "Raise the Aegis: Medusa's gaze turns every enemy in front of you to stone for 4 "
                        + "seconds, and you resist damage.", this::aegis);
        ability("Owl's Sight", "◉", 15, 20f,
                "See everything: every creature within 48 blocks glows through walls for 15 "
                        + "seconds. Night vision for a minute.", this::owl);
        ability("Call the Hoplites", "⚔", 40, 35f,
                "Three shield-bearing hoplites answer your call and fight for you for 40 "
                        + "seconds.", this::hoplites);
        ability("Battle Wisdom", "✚", 30, 25f,
                "Bless yourself and nearby allies: heal, and gain Strength, Resistance and Speed "
                        + "for 15 seconds.", this::wisdom);
        // The ultimate's effects come from onUltimateTick and from the ultimateTicks check in
        // onDealDamage.
        ultimate("Nike's Triumph", "♔",
                "30 seconds: Victory stands beside you. Medusa's gaze pulses every 3 seconds, "
                        + "your spears fly in threes, and petrified foes take double damage.");
        passive("Wisdom", "+50% experience from every source.");
        passive("Strategist", "Your critical hits deal 50% more damage.");
        passive("Aegis-Bearer", "Projectiles deal 30% less damage to you.");
        flaw("Arachne's Grudge", "Spiders never forgot what you did to Arachne: they are always "
                + "hostile to you, even in daylight, and deal 50% more damage.");
    }

    /**
     * Fires one spear. A nonzero yawOffset rotates the velocity about the vertical axis after
     * launch, which changes the direction but not the speed.
     */
    private void throwSpear(Ctx c, float yawOffset) {
        DivineProjectile proj = DivineProjectile.fire(c.p, new ItemStack(ModItems.relic(God.ATHENA)),
                1.2f, 2.6f, 0f, new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile pr, ServerPlayer o, LivingEntity t) {
                        // Damage rises from 9 to 18 only when K.isPetrified(t) holds and
                        // c.empowered is set.
                        float dmg = K.isPetrified(t) && c.empowered ? 18f : 9f;
                        c.hurt(t, dmg);
                        // Knockback is measured from the point one tick behind the spear, so the
                        // push follows its direction of flight.
                        Motion.knockFrom(t, pr.position().subtract(pr.getDeltaMovement()), 0.5, 0.2);
                        Fx.burst(c.level, ParticleTypes.CRIT, t.position().add(0, 1, 0), 12, 0.3, 0.2);
                    }

                    @Override
                    public void onBlock(DivineProjectile pr, ServerPlayer o, Vec3 at) {
                        Fx.burst(c.level, ParticleTypes.CRIT, at, 10, 0.2, 0.1);
                        Fx.sound(c.level, at, SoundEvents.TRIDENT_HIT_GROUND, 1f, 1.2f);
                    }
                })
                .trail(Fx.dust(SILVER, 0.9f), 2).pierce(3).life(50);
        if (yawOffset != 0f) {
            // yRot takes radians, so the degree offset is converted first.
            proj.setDeltaMovement(proj.getDeltaMovement().yRot((float) Math.toRadians(yawOffset)));
        }
    }

    private boolean spear(Ctx c) {
        throwSpear(c, 0f);
        // Empowered casts add two more spears, 12 degrees to either side of the centre one.
        if (c.empowered) {
            throwSpear(c, 12f);
            throwSpear(c, -12f);
        }
        Fx.sound(c.level, c.eye(), SoundEvents.TRIDENT_THROW.value(), 1f, 1.2f);
        return true;
    }

    /** Fire Medusa's gaze: hostiles in a cone in front turn to stone. */
    private void medusaGaze(Ctx c, double range) {
        Vec3 eye = c.eye();
        Vec3 look = c.look();
        int n = 0;
        for (LivingEntity e : c.hostiles(range)) {
            // The vector aims at each hostile's mid-height and is normalized, so its dot product
            // with a unit look vector is the cosine of the angle between them.
            Vec3 to = e.position().add(0, e.getBbHeight() / 2f, 0).subtract(eye).normalize();
            // 0.35 is the cosine of about 69.5 degrees, which gives a cone roughly 139 degrees
            // wide; hostiles behind or far to the side are untouched.
            if (to.dot(look) > 0.35) {
                K.petrify(c.level, e, 4f);
                c.hurt(e, 3f);
                n++;
            }
        }
        // Ten puffs spaced 1.2 blocks apart trace the gaze out to 12 blocks, spreading wider with
        // distance.
        for (int i = 1; i <= 10; i++) {
            Vec3 p = eye.add(look.scale(i * 1.2));
            Fx.burst(c.level, Fx.dust(0x77AA66, 1.3f), p, 3, i * 0.12, 0.02);
        }
        Fx.sound(c.level, eye, SoundEvents.ELDER_GUARDIAN_CURSE, 0.8f, 1.6f);
        // The stone sound plays only when at least one hostile was caught.
        if (n > 0) Fx.sound(c.level, eye, SoundEvents.STONE_BREAK, 1f, 0.5f);
    }

    private boolean aegis(Ctx c) {
        medusaGaze(c, 12);
        // Amplifier 2 is Resistance III, lasting 100 ticks, or 5 seconds.
        c.p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 2));
        Fx.sphere(c.level, Fx.dust(SILVER, 1.2f), c.chest(), 1.5, 40);
        return true;
    }

    private boolean owl(Ctx c) {
        int n = 0;
        // The box extends 48 blocks on each axis, so its corners reach further than 48. The filter
        // excludes only the caster, so allies and passive animals glow too.
        for (LivingEntity e : c.level.getEntitiesOfClass(LivingEntity.class,
                c.p.getBoundingBox().inflate(48), e -> e != c.p)) {
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0, false, false));
            n++;
        }
        // 1200 ticks is the minute of night vision.
        c.p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 1200, 0, false, false, true));
        Fx.burst(c.level, ParticleTypes.END_ROD, c.eye(), 30, 0.5, 0.1);
        Fx.sound(c.level, c.pos(), SoundEvents.AMETHYST_BLOCK_RESONATE, 1f, 1.5f);
        c.msg("◉ The owl sees " + n + " creatures.");
        return true;
    }

    private boolean hoplites(Ctx c) {
        for (int i = 0; i < 3; i++) {
            // Offsets of -0.8, 0 and 0.8 radians from the caster's yaw spread the hoplites in an
            // arc; (-sin, cos) is the forward direction for Minecraft yaw, so they stand 2.5
            // blocks ahead.
            double a = Math.toRadians(c.p.getYRot()) + (i - 1) * 0.8;
            Vec3 at = c.pos().add(-Math.sin(a) * 2.5, 0, Math.cos(a) * 2.5);
            at = Motion.safeSpot(c.level, at, c.p);
            Allies.summon(c.p, EntityType.SKELETON, at == null ? c.pos() : at, 20 * 40, "Hoplite", s -> {
                s.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
                s.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
                s.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                s.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
                // A zero drop chance on every slot stops a killed hoplite from dropping its armour
                // and weapons.
                for (EquipmentSlot slot : EquipmentSlot.values()) s.setDropChance(slot, 0f);
            });
            // The same null fallback as the summon is used, so the particles appear where the
            // hoplite actually spawned.
            Fx.burst(c.level, Fx.dust(SILVER, 1.4f), (at == null ? c.pos() : at).add(0, 1, 0),
                    20, 0.3, 0.05);
        }
        Fx.sound(c.level, c.pos(), SoundEvents.RAID_HORN.value(), 0.6f, 1.4f);
        return true;
    }

    private boolean wisdom(Ctx c) {
        K.healFriends(c, 10, 6f, e -> {
            // Each of the three buffs lasts 300 ticks, 15 seconds, at level I.
            e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 300, 0));
            e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 300, 0));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 0));
        });
        Fx.ring(c.level, Fx.dust(OLIVE, 1.3f), c.pos().add(0, 0.2, 0), 3, 30);
        Fx.burst(c.level, ParticleTypes.HAPPY_VILLAGER, c.chest(), 20, 1.5, 0.1);
        Fx.sound(c.level, c.pos(), SoundEvents.BEACON_ACTIVATE, 1f, 1.4f);
        return true;
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // The gaze fires every 60 ticks, 3 seconds, with range 14, two blocks more than Aegis.
        if (ticksLeft % 60 == 0) medusaGaze(c, 14);
        // Refreshed every 20 ticks with amplifier 1, which is Strength II.
        if (ticksLeft % 20 == 0) keep(c.p, MobEffects.DAMAGE_BOOST, 1);
        if (ticksLeft % 5 == 0) {
            Fx.ring(c.level, Fx.dust(0xFFE9A0, 0.9f), c.pos().add(0, 2.4, 0), 0.45, 8);
        }
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        if (age % 20 != 0) return;
        // Arachne's grudge: idle spiders that can see Athena go after her.
        for (Spider s : p.level().getEntitiesOfClass(Spider.class,
                new AABB(p.blockPosition()).inflate(16),
                s -> s.getTarget() == null)) {
            // Creative players are skipped. Only spiders with no current target are checked, so a
            // spider that is already fighting something else is not pulled away.
            if (s.hasLineOfSight(p) && !p.isCreative()) {
                s.setTarget(p);
            }
        }
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource source, float amount) {
        // The spider test looks at the attacker, while the projectile test looks at the direct
        // entity. The two factors multiply, so a 10-damage arrow becomes 7 and 10 from a spider
        // becomes 15.
        if (source.getEntity() instanceof Spider) amount *= 1.5f;
        if (source.getDirectEntity() instanceof Projectile) {
            amount *= 0.7f;
        }
        return amount;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source,
                              float amount) {
        // During the ultimate, damage to targets that pass K.isPetrified doubles; for example, 9
        // becomes 18.
        if (d.ultimateTicks > 0 && K.isPetrified(target)) return amount * 2f;
        return amount;
    }

    @Override
    public boolean mobMayTarget(ServerPlayer p, GodData d, Mob mob) {
        // Returns true for every mob, spiders included, so this hook never stops a mob from
        // targeting the player.
        return true;
    }
}
