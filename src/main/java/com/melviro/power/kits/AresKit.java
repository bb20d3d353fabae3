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
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Ares — God of War. Loud, brave and always bleeding: the spear, the war cry, the charge, his sons
 * Phobos and Deimos, and a slam that shakes the field.
 *
 * <p>State lives in GodData: "ares_wound" counts down the ticks in which nothing can heal him
 * (the flaw); {@link #blocksHealing} reads it for GodEvents' heal hook.
 */
public class AresKit extends GodKit {

    private static final int BLOOD = 0xC62828, BRONZE = 0xB8732E;
    /** Ticks left on the open wound; 0 means healing works. */
    private static final String WOUND = "ares_wound";
    /** An open wound lasts 6 seconds after the last hit taken. */
    private static final int WOUND_TICKS = 120;

    public AresKit() {
        super(God.ARES);
        ability("Spear of Ares", "↗", 14, 1.5f,
                "Hurl your bloodied spear. It hits hard and knocks its victim off their feet.",
                this::spear);
        ability("War Cry", "‼", 25, 16f,
                "A bellow that breaks morale: enemies around you are weakened and slowed for 5 seconds, "
                        + "and you gain Strength for 10.",
                this::warCry);
        ability("Charge", "➹", 20, 8f,
                "Lower your head and charge: you barrel forward, trampling and flinging aside everything in your path.",
                this::charge);
        ability("Phobos and Deimos", "♞", 40, 35f,
                "Your sons Fear and Terror join the fight in iron helmets for 30 seconds.",
                this::sons);
        ability("Shield Slam", "⛉", 30, 12f,
                "Slam your shield into the ground: a shockwave hurts and hurls every enemy within 6 blocks.",
                this::slam);
        ultimate("Avatar of War", "⚔",
                "30 seconds: Strength II and Resistance, your every blow sets foes ablaze, and a war cry "
                        + "rolls out from you every 3 seconds.");
        passive("Bloodlust", "Every kill fills you with fury: Strength and Speed for 5 seconds, and 8 ichor.");
        passive("Rage", "The more hurt you are, the harder you hit: up to 40% more damage near death.");
        passive("Thick-Skinned", "Melee blows deal you 15% less damage.");
        flaw("Wounds of War", "Your wounds never close mid-fight: for 6 seconds after every hit you take, "
                + "nothing can heal you. And no villager dares trade with the God of War.");
    }

    // ---- abilities --------------------------------------------------------

    private boolean spear(Ctx c) {
        DivineProjectile.fire(c.p, new ItemStack(ModItems.relic(God.ARES)), 1.3f, 2.5f, 0f,
                new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile pr, ServerPlayer o, LivingEntity t) {
                        c.hurt(t, 10f);
                        // Knocked back along the spear's flight, from its previous position.
                        Motion.knockFrom(t, pr.position().subtract(pr.getDeltaMovement()), 0.9, 0.35);
                        Fx.burst(c.level, ParticleTypes.CRIT, t.position().add(0, 1, 0), 14, 0.3, 0.2);
                        Fx.burst(c.level, Fx.dust(BLOOD, 1.2f), t.position().add(0, 1, 0), 10, 0.3, 0.05);
                    }

                    @Override
                    public void onBlock(DivineProjectile pr, ServerPlayer o, Vec3 at) {
                        Fx.burst(c.level, ParticleTypes.CRIT, at, 10, 0.2, 0.1);
                        Fx.sound(c.level, at, SoundEvents.TRIDENT_HIT_GROUND, 1f, 0.8f);
                    }
                })
                .trail(Fx.dust(BLOOD, 0.9f), 2).life(40);
        Fx.sound(c.level, c.eye(), SoundEvents.TRIDENT_THROW.value(), 1f, 0.8f);
        return true;
    }

    /** The cry itself, shared by War Cry and the ultimate's pulses. Returns how many cowered. */
    private int cry(Ctx c, double radius, int ticks) {
        int n = 0;
        for (LivingEntity e : c.hostiles(radius)) {
            // Amplifier 1: Weakness II and Slowness II.
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 1));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 1));
            Fx.burst(c.level, ParticleTypes.ANGRY_VILLAGER, e.position().add(0, e.getBbHeight() + 0.3, 0), 2, 0.2, 0.02);
            n++;
        }
        Fx.ringOut(c.level, Fx.dust(BLOOD, 1.4f), c.pos().add(0, 1.2, 0), 0.6, 40, 0.5);
        Fx.sound(c.level, c.pos(), SoundEvents.RAID_HORN.value(), 0.8f, 0.7f);
        return n;
    }

    private boolean warCry(Ctx c) {
        int n = cry(c, 10, 100);
        // Strength I for 200 ticks, 10 seconds.
        c.p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200, 0));
        Fx.sound(c.level, c.pos(), SoundEvents.WOLF_GROWL, 1.2f, 0.6f);
        c.msg(n == 0 ? "‼ You roar at nobody. The birds are impressed." : "‼ " + n + " enemies cower.");
        return true;
    }

    private boolean charge(Ctx c) {
        Vec3 dir = c.forward();
        K.dash(c.p, dir, 1.6, 0.15);
        // Each enemy is trampled once per charge, however many ticks it stays in reach.
        Set<LivingEntity> hit = new HashSet<>();
        // Ten ticks of charging, checked every tick around the player's current position.
        Scheduler.repeat(1, 10, i -> {
            if (!c.p.isAlive()) return;
            Vec3 at = c.pos();
            Fx.burst(c.level, ParticleTypes.CLOUD, at.add(0, 0.2, 0), 3, 0.3, 0.02);
            Fx.burst(c.level, Fx.dust(BRONZE, 1.1f), at.add(0, 1, 0), 2, 0.3, 0.02);
            for (LivingEntity e : c.hostiles(at, 2.0)) {
                if (!hit.add(e)) continue;
                c.hurt(e, 7f);
                // Flung aside: away from the player and up.
                Motion.knockFrom(e, at, 1.2, 0.45);
                Fx.burst(c.level, ParticleTypes.SWEEP_ATTACK, e.position().add(0, 1, 0), 1, 0, 0);
                Fx.sound(c.level, e.position(), SoundEvents.ANVIL_LAND, 0.5f, 1.4f);
            }
        });
        Fx.sound(c.level, c.pos(), SoundEvents.ARMOR_EQUIP_IRON.value(), 1f, 0.7f);
        return true;
    }

    private boolean sons(Ctx c) {
        String[] names = {"Phobos", "Deimos"};
        for (int i = 0; i < names.length; i++) {
            // One at each shoulder, 2 blocks out: (−sin, cos) is the facing for a Minecraft yaw,
            // turned ±60 degrees.
            double a = Math.toRadians(c.p.getYRot()) + (i == 0 ? -1.05 : 1.05);
            Vec3 at = Motion.safeSpot(c.level, c.pos().add(-Math.sin(a) * 2, 0, Math.cos(a) * 2), c.p);
            Vec3 spot = at == null ? c.pos() : at;
            Allies.summon(c.p, EntityType.ZOMBIE, spot, 20 * 30, names[i], z -> {
                z.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                // No drops: the gear goes back to Olympus with them.
                z.setDropChance(EquipmentSlot.HEAD, 0f);
                z.setDropChance(EquipmentSlot.MAINHAND, 0f);
            });
            Fx.burst(c.level, Fx.dust(BLOOD, 1.4f), spot.add(0, 1, 0), 20, 0.3, 0.05);
            Fx.burst(c.level, ParticleTypes.LARGE_SMOKE, spot.add(0, 0.5, 0), 10, 0.3, 0.02);
        }
        Fx.sound(c.level, c.pos(), SoundEvents.EVOKER_PREPARE_SUMMON, 1f, 0.7f);
        c.msg("♞ Fear and Terror take the field.");
        return true;
    }

    private boolean slam(Ctx c) {
        Vec3 at = c.pos();
        int n = K.shockwave(c, at, 6, 8f, 1.1, 0.6);
        Fx.ringOut(c.level, Fx.dust(BRONZE, 1.5f), at.add(0, 0.2, 0), 0.5, 48, 0.7);
        Fx.burst(c.level, ParticleTypes.EXPLOSION, at.add(0, 0.3, 0), 3, 1.2, 0.05);
        Fx.sound(c.level, at, SoundEvents.MACE_SMASH_GROUND_HEAVY, 1.2f, 0.8f);
        Fx.shakeNear(c.level, at, 16, 0.8f, 12);
        if (n == 0) c.msg("⛉ The ground felt that. Nobody else did.");
        return true;
    }

    // ---- ultimate -----------------------------------------------------------

    @Override
    public void onUltimateStart(Ctx c) {
        cry(c, 12, 100);
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Refreshed once a second: Strength II and Resistance I.
        if (ticksLeft % 20 == 0) {
            keep(c.p, MobEffects.DAMAGE_BOOST, 1);
            keep(c.p, MobEffects.DAMAGE_RESISTANCE, 0);
        }
        // A war cry every 60 ticks, 3 seconds; its effects outlast the gap between cries.
        if (ticksLeft % 60 == 0) cry(c, 12, 80);
        if (ticksLeft % 5 == 0) {
            Fx.ring(c.level, Fx.dust(BLOOD, 1.1f), c.pos().add(0, 0.2, 0), 1.2, 14);
            Fx.burst(c.level, ParticleTypes.FLAME, c.chest(), 2, 0.3, 0.01);
        }
    }

    // ---- passives and flaw --------------------------------------------------

    /** True while a wound is open: GodEvents cancels every heal then. Read from the data alone. */
    public boolean blocksHealing(GodData d) {
        return d.getInt(WOUND) > 0;
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        int wound = d.getInt(WOUND);
        if (wound <= 0) return;
        d.putInt(WOUND, wound - 1);
        // Closing the wound changes the flaw line on the HUD, so it is synced at once.
        if (wound == 1) d.markDirty();
        // A drop of blood every half second while it is open.
        if (age % 10 == 0) Fx.burst(p.serverLevel(), Fx.dust(BLOOD, 0.8f), p.position().add(0, 1, 0), 2, 0.25, 0.01);
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource source, float amount) {
        // Thick-Skinned: a living attacker hitting directly counts as melee.
        if (source.getDirectEntity() instanceof LivingEntity attacker && attacker != p) amount *= 0.85f;
        // Any real hit opens (or reopens) the wound for the full 6 seconds.
        if (amount > 0) {
            if (d.getInt(WOUND) <= 0) d.markDirty();
            d.putInt(WOUND, WOUND_TICKS);
        }
        return amount;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source, float amount) {
        // Rage: 0% bonus at full health rising to 40% near zero; at half health it is 20%.
        float missing = 1f - p.getHealth() / Math.max(1f, p.getMaxHealth());
        amount *= 1f + 0.4f * Math.max(0f, missing);
        // During the ultimate only his own blows (not his powers) set foes alight.
        if (d.ultimateTicks > 0 && source.getDirectEntity() == p && !source.is(Target.DIVINE)) {
            target.igniteForSeconds(3);
        }
        return amount;
    }

    @Override
    public void onKill(ServerPlayer p, GodData d, LivingEntity victim) {
        // Bloodlust: 100 ticks, 5 seconds, of Strength I and Speed I, plus 8 ichor up to the cap.
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100, 0));
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 0));
        d.ichor = Math.min(Powers.maxIchor(p), d.ichor + 8f);
        d.markDirty();
        Fx.burst(p.serverLevel(), Fx.dust(BLOOD, 1.3f), victim.position().add(0, 1, 0), 12, 0.4, 0.05);
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        return blocksHealing(d);
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        // Rounded up, so the last tick still reads 1s.
        return "Wounded: no healing (" + (d.getInt(WOUND) + 19) / 20 + "s)";
    }

    /** The flaw is the wound, not weaker powers. */
    @Override
    public float ichorRegenScale(ServerPlayer p, GodData d) {
        return 1.0f;
    }

    @Override
    public float damageScale(ServerPlayer p, GodData d) {
        return 1.0f;
    }

    @Override
    public void onRemove(ServerPlayer p, GodData d) {
        // A god who stops being Ares leaves the wound behind.
        d.vars.remove(WOUND);
    }
}
