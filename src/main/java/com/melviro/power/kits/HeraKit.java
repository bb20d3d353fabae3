/*
 * Defines Hera's god kit: the constructor registers five abilities, an ultimate, three passives
 * and a flaw, and binds each ability to a handler method that returns a boolean cast result.
 * Handlers work through a shared Ctx for the caster, level and effects. The Vengeful passive and
 * Jealous Grudge flaw share two GodData ints. onTakeDamage writes the attacker's id and a deadline
 * 600 game ticks ahead. grudgeActive compares that deadline with game time for onDealDamage and
 * flawActive, and tick zeroes it once the grudge target no longer resolves to a living entity.
 */
package com.melviro.power.kits;

import com.melviro.entity.DivineProjectile;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.Tags;

/**
 * Hera's kit. Grudge state lives in GodData as "hera_grudge" (the attacker's entity id) and
 * "hera_grudge_until" (a deadline compared against the level's game time).
 */
public class HeraKit extends GodKit {

    /**
     * Packed RGB colours for dust particles: ROYAL tints hits, curses and the kneel bursts,
     * PEACOCK the trails and rings.
     */
    private static final int ROYAL = 0xA66BE0;
    private static final int PEACOCK = 0x1FA79C;

    public HeraKit() {
        super(God.HERA);

        ability("Royal Bolt", "♕", 12, 1.0f, "A bolt of royal authority from your peacock scepter.", this::bolt);
        ability("Eyes of Argus", "⊙", 15, 20f, "The hundred eyes of Argus see everything: all creatures within 48 blocks glow for 15 seconds.", this::argus);
        ability("Wrath of Hera", "✠", 35, 15f, "Curse the creature you're looking at: weakened, slowed and withering — and five seconds later your wrath detonates.", this::wrath);
        ability("Kneel!", "⬇", 30, 20f, "By royal decree every enemy around you is forced to its knees: stunned and hurt.", this::kneel);
        ability("Transformation", "♉", 30, 25f, "As you did to Io and Callisto: turn the creature you're looking at into a harmless cow.", this::transform);
        // The ultimate has no handler here; its effect comes from the onUltimateTick override
        // below.
        ultimate("Queen of Heaven", "♛", "30 seconds: your royal presence curses every enemy nearby, while allies around you gain Strength, Resistance and Regeneration.");

        // Passives and the flaw are only text here; their behaviour lives in tick, onTakeDamage,
        // onDealDamage and flawActive.
        passive("Queen's Presence", "Nearby allied players and pets gain Resistance.");
        passive("Protector of the Home", "Every minute a shield of Absorption forms around you.");
        passive("Vengeful", "Whoever hurts you glows, and takes 25% more damage from you for 30 seconds.");
        flaw("Jealous Grudge", "You can't let it go: until you've punished whoever hurt you last, you deal 30% less damage to everyone else.");
    }

    private boolean bolt(Ctx c) {
        // The hit callback deals 8 damage through the context's hurt helper; the trail and 40-tick
        // life are set on the fired projectile before the cast returns true, so a miss still
        // counts as a cast.
        DivineProjectile.fire(c.p, new ItemStack(ModItems.VISUAL_ROYAL.get()), 0.9f, 2.2f, 0f,
                new DivineProjectile.Behavior() {
                    @Override
                    public void onEntity(DivineProjectile proj, ServerPlayer owner, LivingEntity target) {
                        c.hurt(target, 8f);
                        Fx.burst(c.level, Fx.dust(ROYAL, 1.2f), target.position().add(0, 1, 0), 15, 0.3, 0.05);
                    }
                })
                .trail(Fx.dust(PEACOCK, 0.9f), 2).life(40);
        Fx.sound(c.level, c.eye(), SoundEvents.ILLUSIONER_CAST_SPELL, 0.8f, 1.5f);
        return true;
    }

    private boolean argus(Ctx c) {
        int n = 0;
        // inflate(48) grows the caster's box by 48 blocks on every side; the filter keeps the
        // caster out of the results.
        for (LivingEntity e : c.level.getEntitiesOfClass(LivingEntity.class,
                c.p.getBoundingBox().inflate(48), candidate -> candidate != c.p)) {
            // Players of Hermes are hidden from the eyes.
            if (e instanceof Player other && Powers.data(other).god == God.HERMES) continue;
            // 300 ticks is the promised 15 seconds; the two false flags make the effect
            // non-ambient and hide its particles.
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0, false, false));
            n++;
        }
        for (int i = 0; i < 12; i++) {
            // Twelve points 30 degrees apart at radius 1.2; sin(2a) bobs the ring 0.2 up and down
            // twice per circle.
            double a = Math.PI * 2 * i / 12;
            Fx.point(c.level, Fx.dust(PEACOCK, 1.6f), c.chest()
                    .add(Math.cos(a) * 1.2, 0.8 + Math.sin(a * 2) * 0.2, Math.sin(a) * 1.2));
        }
        Fx.sound(c.level, c.pos(), SoundEvents.ENDER_EYE_DEATH, 1f, 1f);
        // n counts every living entity that was given the glow, not only hostiles.
        c.msg("⊙ A hundred eyes open. " + n + " creatures revealed.");
        return true;
    }

    private boolean wrath(Ctx c) {
        LivingEntity t = c.lookEntity(32);
        // Null means no entity was found; the value from whiff becomes the cast result.
        if (t == null) return c.whiff("Your wrath needs a target. It settles for glaring at the scenery.");
        // Amplifier 1 is level II; the 120-tick (6 s) effects outlast the detonation at the fifth
        // second, while Wither runs 100 ticks.
        t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
        t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 1));
        t.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0));
        t.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0));
        Fx.line(c.level, Fx.dust(ROYAL, 1.0f), c.chest(),
                t.position().add(0, 1, 0), 0.4);
        Fx.sound(c.level, t.position(), SoundEvents.EVOKER_CAST_SPELL, 1f, 0.7f);
        // Returning false once the target dies stops the repetition, so a dead target never
        // detonates. The ring radius cycles 0.5, 0.7, 0.9 through i % 3, and the i == 9 call, the
        // tenth, adds the K.blast.
        Scheduler.repeatWhile(10, 10, i -> {
            if (!t.isAlive()) return false;
            Fx.ring(c.level, Fx.dust(ROYAL, 1f), t.position().add(0, t.getBbHeight() + 0.4, 0), 0.5 + i % 3 * 0.2, 10);
            if (i == 9) K.blast(c, t.position().add(0, 0.5, 0), 3.5, 12f, 0.9);
            return true;
        });
        return true;
    }

    private boolean kneel(Ctx c) {
        var foes = c.hostiles(9);
        // An empty list ends the cast as a whiff before any effect runs.
        if (foes.isEmpty()) return c.whiff("No one here to kneel. The grass kneels, a little.");
        for (LivingEntity e : foes) {
            K.petrify(c.level, e, 3f);
            c.hurt(e, 4f);
            // Replaces all motion with a straight downward push; hurtMarked makes the server send
            // the new velocity to clients.
            e.setDeltaMovement(0, -1.0, 0);
            e.hurtMarked = true;
            Fx.burst(c.level, Fx.dust(ROYAL, 1.3f), e.position().add(0, 0.2, 0), 15, 0.4, 0.05);
        }
        Fx.ringOut(c.level, Fx.dust(0xFFD86B, 1.5f), c.pos().add(0, 0.3, 0), 0.5, 40, 0.6);
        Fx.sound(c.level, c.pos(), SoundEvents.BELL_BLOCK, 1.5f, 0.7f);
        Fx.shakeNear(c.level, c.pos(), 16, 0.6f, 10);
        return true;
    }

    private boolean transform(Ctx c) {
        LivingEntity t = c.lookEntity(24);
        // Non-mobs, including players and null, are refused, as are existing cows, so a cow is
        // never turned into a cow.
        if (!(t instanceof Mob m) || m instanceof Cow) {
            return c.whiff("Look at a creature worthy of becoming a cow.");
        }
        // Entities tagged as bosses get a fail instead of a whiff.
        if (m.getType().is(Tags.EntityTypes.BOSSES)) {
            return c.fail("Even your wrath has limits. (It's a boss.)");
        }
        Cow cow = EntityType.COW.create(c.level);
        // If no cow can be created, the target stays untouched and the cast reports false.
        if (cow == null) return false;
        // Copies position and yaw; pitch is reset to 0.
        cow.moveTo(m.getX(), m.getY(), m.getZ(), m.getYRot(), 0);
        // The description is read from the original while it still exists, before discard below.
        cow.setCustomName(Component.literal("Formerly a " + m.getType().getDescription().getString()));
        cow.setCustomNameVisible(true);
        c.level.addFreshEntity(cow);
        Fx.burst(c.level, ParticleTypes.POOF, m.position().add(0, 1, 0), 30, 0.4, 0.05);
        Fx.burst(c.level, Fx.dust(PEACOCK, 1.4f), m.position().add(0, 1, 0), 30, 0.5, 0.05);
        Fx.sound(c.level, m.position(), SoundEvents.ILLUSIONER_MIRROR_MOVE, 1f, 1f);
        Fx.sound(c.level, m.position(), SoundEvents.COW_AMBIENT, 1f, 1f);
        // Discard removes the mob without a death, so it leaves no drops or experience.
        m.discard();
        return true;
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // With ticksLeft a multiple of 5, ticksLeft % 20 is 0, 5, 10 or 15, giving ring radii 3,
        // 4, 5 and 6.
        if (ticksLeft % 5 == 0)
            Fx.ring(c.level, Fx.dust(PEACOCK, 1.1f), c.pos().add(0, 0.2, 0), 3.0 + (ticksLeft % 20) / 5.0, 20);
        // Runs once per 20 ticks with 40-tick effects, so each application overlaps the next and
        // the curse never lapses mid-ultimate.
        if (ticksLeft % 20 == 0) {
            for (LivingEntity e : c.hostiles(16)) {
                e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 1));
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
                e.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0));
            }
            K.healFriends(c, 16, 0, ally -> {
                ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0));
                ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 1));
                ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 0));
            });
        }
    }

    // --- Presence, shield and Vengeful Grudge ---

    private boolean grudgeActive(ServerPlayer p, GodData d) {
        // The deadline is an int, so game time is cast to match. Example: a hit at time 1000 sets
        // 1600, and the grudge is active through 1599; a zeroed deadline reads as inactive.
        return d.getInt("hera_grudge_until") > (int) p.serverLevel().getGameTime();
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        if (age % 20 == 0) {
            Ctx c = new Ctx(p, d, this);
            K.healFriends(c, 12, 0, e -> {
                if (e != p)
                    e.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false));
            });
        }
        if (age % 1200 == 0)
            p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 1200, 0));
        // Once a second, an id that no longer resolves to a living entity zeroes the deadline,
        // lifting the 30% penalty early.
        if (grudgeActive(p, d) && age % 20 == 0) {
            Entity target = p.serverLevel().getEntity(d.getInt("hera_grudge"));
            if (!(target instanceof LivingEntity le) || !le.isAlive()) d.putInt("hera_grudge_until", 0);
        }
    }

    @Override
    public float onTakeDamage(ServerPlayer p, GodData d, DamageSource source, float amount) {
        // Only a living causing entity other than the player starts a grudge; each new hit
        // overwrites the old target and restarts the 600-tick (30 s) window.
        if (source.getEntity() instanceof LivingEntity attacker && attacker != p) {
            d.putInt("hera_grudge", attacker.getId());
            d.putInt("hera_grudge_until", (int) p.serverLevel().getGameTime() + 600);
            attacker.addEffect(new MobEffectInstance(MobEffects.GLOWING, 600, 0));
        }
        // The incoming damage itself is never changed.
        return amount;
    }

    @Override
    public float onDealDamage(ServerPlayer p, GodData d, LivingEntity target, DamageSource source, float amount) {
        if (!grudgeActive(p, d)) return amount;
        // Example: while the grudge lasts, 10 damage becomes 12.5 against the grudge target and 7
        // against anyone else.
        return target.getId() == d.getInt("hera_grudge") ? amount * 1.25f : amount * 0.7f;
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        return grudgeActive(p, d);
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        Entity e = p.serverLevel().getEntity(d.getInt("hera_grudge"));
        // Falls back to "them" when the stored id no longer resolves to an entity.
        return "Grudge: punish " + (e == null ? "them" : e.getName().getString()) + "!";
    }

    @Override
    public float ichorRegenScale(ServerPlayer p, GodData d) {
        return 1.0f; // Hera's flaw is the grudge, not the ichor.
    }

    @Override
    public float damageScale(ServerPlayer p, GodData d) {
        // Neutral scale; the grudge's damage changes are applied in onDealDamage.
        return 1.0f;
    }
}
