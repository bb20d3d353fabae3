/*
 * Builds Aphrodite's kit of five abilities, an ultimate, passives and a flaw in the constructor,
 * each ability handler bound as a method reference that takes a Ctx and returns a boolean. The
 * ultimate hooks charm nearby hostile mobs when it starts and again once a second while it runs.
 * The per-tick hook keeps a villager-discount effect on the player. The damage hook shrinks the
 * player's ordinary melee damage but leaves divine-typed damage untouched.
 */
package com.melviro.power.kits;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Allies;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Target;
import com.melviro.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/** Aphrodite: charm is the theme. */
public class AphroditeKit extends GodKit {
    /**
     * Packed 0xRRGGBB colours passed to Fx.dust for the pink and rose particle tints.
     */
    private static final int PINK = 0xFF6FAE, ROSE = 0xFFB3D1;

    public AphroditeKit() {
        super(God.APHRODITE);

        ability("Heart Bolt", "♥", 10, 1f, "Blow a kiss that strikes like an arrow and leaves the target lovestruck: slowed and weakened.",
                this::heartBolt);
        ability("Charm", "♡", 30, 15f, "Charm the creature you're looking at: for 30 seconds it adores you and fights your enemies.",
                this::charm);
        ability("Siren's Allure", "❀", 35, 20f, "Every enemy around you is entranced for 6 seconds: they stop, stare, and forget how to fight.",
                this::allure);
        ability("Love's Embrace", "❤", 25, 18f, "Heal yourself and nearby allies and wrap everyone in a shield of love (Absorption II).",
                this::embrace);
        ability("Born of Sea-Foam", "✿", 20, 6f, "Dissolve into sea-foam and rose petals and reappear up to 16 blocks away.",
                this::foam);

        ultimate("Goddess of Love", "❣", "30 seconds: every hostile creature near you "
                + "falls hopelessly in love with you and fights for you. Hearts. Everywhere.");

        passive("Irresistible", "Villagers can't say no to you: permanent Hero of the Village discounts.");
        passive("Matchmaker", "Right-click any adult animal to make it fall in love — no food needed.");
        passive("Beauty", "Endermen don't mind you looking at them.");

        flaw("Not Made for War", "\"Not unto you, my child, are given the works of war\" "
                + "— Zeus, Iliad 5. You deal 30% less melee damage.");
    }

    // -------------------------------------------------------- abilities

    private boolean heartBolt(Ctx c) {
        // The heart item is only the projectile's look; the hits are handled by the Behavior
        // callbacks below. The trail emits pink dust, and life(40) bounds the bolt's flight.
        DivineProjectile.fire(c.p, new ItemStack(ModItems.VISUAL_HEART.get()), 0.9f, 2f, 0f,
                new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {
                        c.hurt(target, 7);
                        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
                        // Hearts spawn 0.2 above the top of the target's hitbox, so they sit over
                        // its head whatever its size.
                        Fx.burst(c.level, ParticleTypes.HEART, target.position().add(0, target.getBbHeight() + 0.2, 0), 5, 0.3, 0.05);
                    }

                    @Override
                    public void onBlock(DivineProjectile proj, ServerPlayer owner, Vec3 pos) {
                        Fx.burst(c.level, ParticleTypes.HEART, pos, 4, 0.2, 0.05);
                    }
                })
                .trail(Fx.dust(PINK, 1f), 2).life(40);
        Fx.sound(c.level, c.eye(), SoundEvents.AMETHYST_BLOCK_CHIME, 1f, 1.8f);
        // Returns true even though the projectile has not hit anything yet.
        return true;
    }

    private boolean charm(Ctx c) {
        LivingEntity t = c.lookEntity(24);
        // Only a Mob can be charmed; other living entities, such as players, and anything tagged
        // as a boss count as nothing to charm.
        if (!(t instanceof Mob m) || t.getType().is(Tags.EntityTypes.BOSSES)) {
            return c.whiff("There's no one here to charm. (Rude of them.)");
        }
        // 600 ticks is the 30 seconds promised in the ability text.
        Allies.charm(c.p, m, 600);
        // Charmed things are at full doting health
        m.heal(m.getMaxHealth());
        Fx.burst(c.level, ParticleTypes.HEART, m.position().add(0, m.getBbHeight() + 0.3, 0), 12, 0.4, 0.05);
        // Draws a pink dust line from the caster's chest to the middle of the mob's hitbox (half
        // its height).
        Fx.line(c.level, Fx.dust(PINK, 1f), c.chest(), m.position().add(0, m.getBbHeight() / 2, 0), 0.4);
        Fx.sound(c.level, m.position(), SoundEvents.CAT_PURREOW, 1f, 1.3f);
        c.msg("♡ " + m.getName().getString() + " is head over heels for you.");
        return true;
    }

    private boolean allure(Ctx c) {
        int n = 0;
        // The counter n counts the entities handled, so the flavour message below shows only when
        // none were found.
        for (LivingEntity e : c.hostiles(11)) {
            K.entrance(e, 120);
            // Amplifier 3 is Slowness IV; 120 ticks is the 6 seconds in the ability text.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 3));
            Fx.burst(c.level, ParticleTypes.HEART, e.position().add(0, e.getBbHeight() + 0.2, 0), 4, 0.3, 0.05);
            n++;
        }
        Fx.ringOut(c.level, Fx.dust(ROSE, 1.6f), c.chest(), 0.5, 40, 0.5);
        Fx.burst(c.level, ParticleTypes.CHERRY_LEAVES, c.chest(), 60, 3, 0.05);
        Fx.sound(c.level, c.pos(), SoundEvents.AMETHYST_CLUSTER_BREAK, 1f, 1.5f);
        Fx.sound(c.level, c.pos(), SoundEvents.NOTE_BLOCK_CHIME, 1f, 1.2f);
        // The cast still returns true with no targets, unlike charm, which whiffs.
        if (n == 0) c.msg("❀ You look stunning. Unfortunately, nobody's here.");
        return true;
    }

    private boolean embrace(Ctx c) {
        // Absorption with amplifier 1 is Absorption II; 600 ticks keeps it for 30 seconds.
        K.healFriends(c, 10, 8, e -> e.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, 1)));
        Fx.burst(c.level, ParticleTypes.HEART, c.chest(), 20, 2, 0.05);
        Fx.sphere(c.level, Fx.dust(PINK, 1.2f), c.chest(), 2, 40);
        Fx.sound(c.level, c.pos(), SoundEvents.PLAYER_LEVELUP, 0.6f, 1.8f);
        return true;
    }

    private boolean foam(Ctx c) {
        // If the blink toward the look point, at most 16 blocks out, does not succeed, the cast
        // fails and the effects below never play.
        if (!K.blink(c, c.lookPoint(16), ParticleTypes.CHERRY_LEAVES)) return c.fail("No room to reappear there.");
        Fx.burst(c.level, ParticleTypes.CLOUD, c.pos().add(0, 0.5, 0), 20, 0.4, 0.02);
        Fx.burst(c.level, Fx.dust(ROSE, 1.3f), c.chest(), 20, 0.4, 0.02);
        // Speed II for 60 ticks (3 seconds) after arriving.
        c.p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1));
        return true;
    }

    // -------------------------------------------------------- ultimate

    @Override
    public void onUltimateStart(Ctx c) {
        charmAll(c);
        Fx.sound(c.level, c.pos(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.4f);
    }

    private void charmAll(Ctx c) {
        for (LivingEntity e : c.hostiles(16)) {
            // Players and bosses are skipped silently here, since this runs repeatedly rather than
            // as one targeted cast.
            if (!(e instanceof Mob m) || e.getType().is(Tags.EntityTypes.BOSSES)) continue;
            // The charm lasts 20 ticks longer than ultimateTicks, so a mob charmed at one pass is
            // still charmed when the next pass, 20 ticks later, renews it.
            Allies.charm(c.p, m, c.data.ultimateTicks + 20);
            Fx.burst(c.level, ParticleTypes.HEART, m.position().add(0, m.getBbHeight() + 0.3, 0), 6, 0.3, 0.05);
        }
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Every 20 ticks charmAll runs again, catching hostiles that wandered in since the last
        // pass; the modulo checks below pace particles every 5 ticks and healing every 40.
        if (ticksLeft % 20 == 0) charmAll(c);
        if (ticksLeft % 5 == 0) {
            Fx.burst(c.level, ParticleTypes.HEART, c.chest(), 1, 1.5, 0.02);
        }
        // Heals 2 health (one heart) every 40 ticks, so 30 seconds of ultimate restores 15 health.
        if (ticksLeft % 40 == 0) c.p.heal(2f); // love keeps you going
    }

    // -------------------------------------------------------- passives

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Hero of the Village level 0 is renewed once every 20 ticks of age.
        if (age % 20 == 0) keep(p, MobEffects.HERO_OF_THE_VILLAGE, 0);
    }

    /**
     * A hit counts as melee only when the direct entity is the player: projectile hits have the
     * projectile as the direct entity and pass through unchanged.
     */
    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source, float amount) {
        // Flaw: Not Made for War. Hearts and sea-foam, not steel.
        if (source.getDirectEntity() == p && !source.is(Target.DIVINE)) return amount * 0.7f;
        // Damage built by Target.divine carries the DIVINE type and is exempt, so Target.hurt with
        // the caster as the direct entity keeps full power; an ordinary sword hit of 10 drops to
        // 7.
        return amount;
    }
}
