/*
 * Defines Dionysus's power kit. The constructor registers five abilities, an ultimate, passives
 * and a flaw, and ties each ability to a private handler that takes a Ctx and returns a boolean to
 * the framework. Handlers pick targets with Ctx helpers or entity-class queries, apply vanilla mob
 * effects, and play particles and sounds through Fx. Follow-up work such as re-aiming mad mobs and
 * the party tune runs later through Scheduler.repeat lambdas that capture the Ctx and player. The
 * framework calls onUltimateTick, tick and onTakeDamage, and onTakeDamage reads
 * GodData.ultimateTicks to know whether the ultimate is running.
 */
package com.melviro.power.kits;

import com.melviro.entity.AnimatedNpc;
import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Allies;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/** Wine, revelry and pirates turned into dolphins. */
public class DionysusKit extends GodKit {
    /**
     * Packed 0xRRGGBB colours passed to Fx.dust for the wine, grape and vine particle tints.
     */
    private static final int WINE = 0x8E2A7E, GRAPE = 0x6B2FA3, VINE = 0x5E9A35;

    public DionysusKit() {
        super(God.DIONYSUS);
        ability("Wine Splash", "♦", 10, 1f,
                "Hurl a bottle of divine wine that shatters into a dizzying, poisonous splash.",
                this::wine);
        ability("Madness", "✺", 35, 20f,
                "Divine madness grips every creature around you: for 10 seconds they attack each other instead of you.",
                this::madness);
        ability("Grapevine Snare", "❧", 25, 12f,
                "Grapevines erupt where you're looking, binding and poisoning everything caught in them.",
                this::vines);
        ability("Bacchanal", "♪", 30, 30f,
                "Throw a party! You and nearby allies gain Strength, Speed and Regeneration for 15 seconds. Confetti included.",
                this::party);
        ability("Pirates to Dolphins", "∽", 35, 25f,
                "As you once did to the pirates who kidnapped you: the enemies around you become dolphins. Good luck on dry land.",
                this::dolphins);
        ultimate("Divine Madness", "☯",
                "30 seconds: madness radiates from you. Every creature nearby is in a frenzy, you're drunk on power (Strength II), "
              + "and whoever hits you gets poisoned and dizzy.");
        passive("Iron Liver", "Immune to poison, nausea and hunger.");
        passive("Vintner", "Potions you drink last twice as long.");
        passive("Life of the Party", "Near other players or your pets you regenerate.");
        flaw("Eternal Feast", "You're always hungry: your hunger drains 50% faster.");
    }

    /**
     * Both the entity hit and the block hit end in splash, so the bottle's effect is an area
     * effect either way. The method returns true even if the bottle later hits nothing.
     */
    private boolean wine(Ctx c) {
        DivineProjectile.fire(c.p, new ItemStack(
                        ModItems.VISUAL_WINE.get()),
                0.9f, 1.4f, 0,
                new DivineProjectile.Behavior() {
                    @Override public void onEntity(DivineProjectile proj,
                                                    ServerPlayer owner, LivingEntity t) {
                        // Uses the projectile's position rather than the struck entity's, so the
                        // splash centres where the bottle actually broke.
                        splash(c, proj.position());
                    }
                    @Override public void onBlock(DivineProjectile proj,
                                                   ServerPlayer owner, Vec3 pos) { splash(c, pos); }
                })
            .gravity(0.05).spin(true).trail(Fx.dust(WINE, 0.8f), 1).life(60);
        Fx.sound(c.level, c.eye(), SoundEvents.SPLASH_POTION_THROW, 1f, 0.8f);
        return true;
    }

    private static void splash(Ctx c, Vec3 at) {
        Fx.burst(c.level, Fx.dust(WINE, 1.6f), at, 40, 1.2, 0.3, 1.2, 0.05);
        Fx.burst(c.level, ParticleTypes.WITCH, at, 20, 1.0, 0.1);
        Fx.sound(c.level, at, SoundEvents.SPLASH_POTION_BREAK, 1f, 0.8f);
        for (LivingEntity e : c.hostiles(at, 3.2)) {
            c.hurt(e, 5f);
            e.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
            e.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
        }
    }

    /**
     * The query box is a cube of half-width radius around the caster, not a sphere. It skips dead
     * mobs, the caster's allies, AnimatedNpc, pets whose owner UUID matches the caster, and
     * anything tagged as a boss. Each mob that passes gets witch and note particles placed just
     * above its bounding-box height.
     */
    private void maddenAround(Ctx c, double radius, int ticks) {
        for (Mob m : c.level.getEntitiesOfClass(Mob.class,
                new AABB(c.pos(), c.pos()).inflate(radius),
                m -> m.isAlive() && !Allies.isAllyOf(m, c.p.getUUID()) && !(m instanceof AnimatedNpc)
                        && !(m instanceof OwnableEntity o
                            && c.p.getUUID().equals(o.getOwnerUUID()))
                        && !m.getType().is(Tags.EntityTypes.BOSSES))) {
            K.madden(m, ticks);
            K.frenzy(c.level, m, radius);
            Fx.burst(c.level, ParticleTypes.WITCH, m.position().add(0, m.getBbHeight() + 0.2, 0), 4, 0.3, 0.02);
            Fx.burst(c.level, ParticleTypes.NOTE, m.position().add(0, m.getBbHeight() + 0.4, 0), 1, 0.2, 0);
        }
    }

    private boolean madness(Ctx c) {
        // 200 ticks is the 10 seconds promised in the description, at 20 ticks per second.
        maddenAround(c, 12, 200);
        // re-aim for the duration so the torment never lets up
        var p = c.p;
        // The scan box is 14 wide, larger than the 12 used to madden, so mad mobs that drift a
        // little are still re-aimed. The index i is unused.
        Scheduler.repeat(20, 10, i -> {
            for (Mob m : c.level.getEntitiesOfClass(Mob.class,
                    p.getBoundingBox().inflate(14), K::isMad)) {
                // A mad mob gets a new frenzy target when it has none, when it has locked onto any
                // player (the caster included), or when its target has died.
                if (m.getTarget() == null || m.getTarget() instanceof Player || !m.getTarget().isAlive())
                    K.frenzy(c.level, m, 12);
            }
        });
        Fx.ringOut(c.level, Fx.dust(GRAPE, 1.6f), c.chest(), 0.5, 40, 0.6);
        Fx.sound(c.level, c.pos(), SoundEvents.WITCH_CELEBRATE, 1f, 0.8f);
        Fx.sound(c.level, c.pos(), SoundEvents.NOTE_BLOCK_BANJO.value(), 1f, 0.6f);
        return true;
    }

    private boolean vines(Ctx c) {
        // Every hostile within 4.5 of the look point is passed to K.petrify, then gets Poison II
        // for 100 ticks, then takes 3 damage.
        Vec3 center = c.lookPoint(24);
        Fx.burst(c.level, Fx.block(Blocks.VINE.defaultBlockState()), center.add(0, 0.8, 0), 60, 2.0, 0.8, 2.0, 0.1);
        Fx.burst(c.level, Fx.dust(GRAPE, 1.2f), center.add(0, 1, 0), 30, 2.0, 0.6, 2.0, 0.02);
        Fx.burst(c.level, Fx.dust(VINE, 1.2f), center.add(0, 0.5, 0), 30, 2.0, 0.4, 2.0, 0.02);
        Fx.sound(c.level, center, SoundEvents.CAVE_VINES_PLACE, 1.5f, 0.6f);
        for (LivingEntity e : c.hostiles(center, 4.5)) {
            K.petrify(c.level, e, 4f);
            e.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1));
            c.hurt(e, 3f);
        }
        return true;
    }

    private boolean party(Ctx c) {
        K.healFriends(c, 10, 4f, e -> {
            e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 300, 0));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 0));
            e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 300, 0));
        });
        // dancing music
        var p = c.p;
        // Semitone steps. Each step n becomes a pitch of 2^((n-12)/12): 12 gives 1.0, 16 gives
        // about 1.26, 19 gives about 1.50 and 24 gives 2.0.
        int[] tune = {12, 16, 19, 24, 19, 16, 12, 24};
        Scheduler.repeat(3, tune.length, i -> {
            // Reads p.position() on every call, so the tune follows the player instead of staying
            // at the cast point.
            Fx.sound(c.level, p.position(), SoundEvents.NOTE_BLOCK_BANJO.value(), 1f,
                    (float) Math.pow(2.0, (tune[i] - 12) / 12.0));
            Fx.burst(c.level, ParticleTypes.NOTE, p.position().add(0, 2.2, 0), 2, 0.8, 0);
        });
        Fx.burst(c.level, ParticleTypes.FIREWORK, c.chest().add(0, 1, 0), 60, 1.5, 0.2);
        Fx.burst(c.level, ParticleTypes.TOTEM_OF_UNDYING, c.chest().add(0, 1, 0), 40, 1.5, 0.3);
        Fx.sound(c.level, c.pos(), SoundEvents.FIREWORK_ROCKET_TWINKLE, 1.5f, 1f);
        Fx.sound(c.level, c.pos(), SoundEvents.VILLAGER_CELEBRATE, 1f, 1f);
        return true;
    }

    private boolean dolphins(Ctx c) {
        // Only Mob instances that are not tagged as bosses are converted. Other hostiles in the
        // 7-block radius are left alone.
        List<LivingEntity> foes = c.hostiles(7);
        int n = 0;
        for (LivingEntity e : foes) {
            if (e instanceof Mob m && !m.getType().is(Tags.EntityTypes.BOSSES)) {
                Dolphin d = EntityType.DOLPHIN.create(c.level);
                // If the dolphin cannot be created, the original mob is kept and not counted.
                if (d == null) continue;
                d.moveTo(m.getX(), m.getY(), m.getZ(), m.getYRot(), 0);
                d.setCustomName(Component.literal("Formerly a " + m.getType().getDescription().getString()));
                c.level.addFreshEntity(d);
                Fx.burst(c.level, ParticleTypes.SPLASH, m.position().add(0, 1, 0), 30, 0.4, 0.2);
                Fx.burst(c.level, Fx.dust(WINE, 1.3f), m.position().add(0, 1, 0), 20, 0.4, 0.05);
                // discard removes the mob outright without a death, so the dolphin replaces it
                // one-for-one.
                m.discard();
                n++;
            }
        }
        // With no conversions, the handler returns whatever c.whiff returns for this message
        // instead of true.
        if (n == 0) return c.whiff("No pirates nearby. *hic* ...The wine goes everywhere anyway.");
        Fx.sound(c.level, c.pos(), SoundEvents.DOLPHIN_PLAY, 1.5f, 1f);
        Fx.sound(c.level, c.pos(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1f, 1.2f);
        // Picks the singular wording for exactly one conversion, e.g. n=3 reads "3 former enemies
        // are now dolphins".
        c.msg("∽ " + n + " former " + (n == 1 ? "enemy is" : "enemies are") + " now dolphins. You're welcome.");
        return true;
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Runs once per second, reapplying 40 ticks of madness within 14. The 2-second duration
        // outlasts the 1-second interval, so the madness never lapses while the ultimate is
        // active. Amplifier 1 is the Strength II from the description.
        if (ticksLeft % 20 == 0) {
            maddenAround(c, 14, 40);                              // keep the madness alive
            keep(c.p, MobEffects.DAMAGE_BOOST, 1);                // drunk on power
        }
        // Every 4 ticks, for a light and steady particle trail.
        if (ticksLeft % 4 == 0) {
            Fx.burst(c.level, ParticleTypes.NOTE, c.pos().add(0, 2.4, 0), 1, 0.6, 0);
            Fx.burst(c.level, Fx.dust(GRAPE, 1), c.chest(), 2, 0.6, 0.02);
        }
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Adds 0.006 exhaustion per call for players not in creative. This is the Eternal Feast
        // flaw.
        if (!p.isCreative())
            p.causeFoodExhaustion(0.006f);                        // hungry for feasts
        // life of the party
        if (age % 40 == 0) {
            boolean company = !p.level().getEntitiesOfClass(LivingEntity.class,
                    p.getBoundingBox().inflate(8), e -> e != p && (e instanceof Player pl && !pl.isSpectator()
                            || e instanceof OwnableEntity o && p.getUUID().equals(o.getOwnerUUID())))
                    .isEmpty();
            // The 60-tick Regeneration outlasts the 40-tick check interval, so it stays continuous
            // while company remains. It is ambient, hides its particles and shows its icon.
            if (company) p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, true, false, true));
        }
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource s, float amount) {
        // Only while the ultimate is running and the damage has a living source other than the
        // player, that attacker gets Poison II for 80 ticks and Nausea for 120 ticks.
        if (d.ultimateTicks > 0 && s.getEntity() instanceof LivingEntity attacker && attacker != p) {
            attacker.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 1));
            attacker.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
        }
        // The incoming damage is passed through unchanged.
        return amount;
    }
}
