/*
 * Stages a scene of a character flanked by two statue actors, combining a gaze penalty with a
 * short fetch quest. Each tick counts how long every nearby player looks straight at her face and
 * petrifies that player on the 70th tick. It also greets once and cycles idle lines on a timer.
 * Choosing the sunglasses option sets offered, which lets a click on the Hermes statue hand out
 * the shades. Handing them to her sets sunglasses, which stops petrification, grants a reward and
 * starts her exit. The staring map and petrified set are keyed by player UUID and belong to this
 * encounter instance.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;
import com.melviro.world.VillagerLife;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Medusa: a shy woman standing between two stone statues, Hermes and Ares.
 * Anyone who holds her stare for 70 ticks gets a little crunchier, until she
 * has sunglasses. The player can compliment the snakes for a scale, or fetch
 * the sunglasses from the stone Hermes and hand them to her.
 */
final class Medusa extends Encounter {

    /**
     * tick plays these in order and wraps around using lineIdx modulo the length.
     */
    private static final String[] IDLE = {
            "The snakes are just having a bad hair day. Every day.",
            "That's Hermes. He was delivering a package. It was for me. It was SUNGLASSES.",
            "That's Ares. He wanted a staring contest. He lost. Obviously.",
            "Do my eyes look big in this?"
    };

    private CharacterEntity medusa, hermes, ares;
    /**
     * greeted is set once; offered is true from choosing the sunglasses option until collecting
     * them from Hermes; sunglasses stays true once handed over.
     */
    private boolean greeted, offered, sunglasses;
    /**
     * lineAt starts at 200, but no idle line plays before the greeting, which pushes it to 240
     * ticks later.
     */
    private int lineAt = 200, lineIdx;
    /**
     * Consecutive looking ticks per player; an entry is dropped when the player looks away, turns
     * spectator or moves beyond 14 blocks.
     */
    private final Map<UUID, Integer> staring = new HashMap<>();
    /**
     * Players already rewarded for being petrified.
     */
    private final Set<UUID> petrified = new HashSet<>();

    Medusa(ServerPlayer player, int met) {
        super("medusa", player, met);
    }

    @Override
    boolean setup() {
        // Any ground qualifies here, open sky or not.
        final Vec3 g = groundAhead(14, 22, pos -> true);
        if (g == null) return false;
        spot = g;
        // She faces the player, and the statues' positions and facings derive from this same yaw.
        float yaw = yawToward(g, player.position());
        medusa = actor("medusa", g, yaw, BodyPose.STAND, "Medusa");
        medusa.setExpression(Expression.WORRIED);
        // Two statues flank her, slightly behind.
        double rad = Math.toRadians(yaw);
        // fwd is the facing direction for this yaw and right is perpendicular to it, so Hermes
        // stands 2.4 blocks to one side and 0.6 behind her, and Ares 2.4 to the other side and 0.8
        // behind.
        Vec3 right = new Vec3(Math.cos(rad), 0, Math.sin(rad));
        Vec3 fwd = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
        hermes = statue("hermes", g.add(right.scale(2.4)).add(fwd.scale(-0.6)), yaw + 25, "A Stone Hermes");
        ares = statue("ares", g.add(right.scale(-2.4)).add(fwd.scale(-0.8)), yaw - 20, "A Stone Ares");
        overhear("Somewhere nearby, someone shrieks: \"DON'T LOOK AT ME!\"");
        return true;
    }

    private CharacterEntity statue(String look, Vec3 at, float yaw, String name) {
        // Snaps the statue to nearby ground, falling back to the computed point when none is
        // found.
        final Vec3 g = groundAround(at, 0, 1, 0, 0.1, pos -> true);
        CharacterEntity c = actor(look, g == null ? at : g, yaw, BodyPose.STAND, name);
        c.setStatue(1);
        c.setExpression(Expression.SHOCKED);
        return c;
    }

    @Override
    void tick() {
        lookAtNearest(medusa, 14);
        if (age % 30 == 0) Fx.burst(level, ParticleTypes.MYCELIUM, medusa.position().add(0, 2, 0), 3, 0.3, 0.01);
        // The stare check: 3.5 seconds of eye contact and you're held like a lawn gnome.
        for (ServerPlayer p : level.players()) {
            // Leaving range or turning spectator breaks a stare, so the count has to be built in
            // one unbroken run.
            if (p.isSpectator() || p.distanceToSqr(medusa) > 14 * 14) {
                staring.remove(p.getUUID());
                continue;
            }
            // The first player to come within 10 blocks triggers the greeting, once per scene.
            if (!greeted && p.distanceTo(medusa) < 10) {
                greeted = true;
                say(medusa, met == 0 ? "Don't look at me! ...Why is everyone always LOOKING at me?"
                        : "Oh no. It's you again. Eyes DOWN, please.", Expression.PANIC, Gesture.FACEPALM);
                lineAt = age + 240;
            }
            final Vec3 toFace = medusa.getEyePosition().subtract(p.getEyePosition()).normalize();
            // The dot product of the look vector and the unit direction to her eyes exceeds 0.975
            // only within about 12.8 degrees of looking straight at her face.
            final boolean looking = p.getLookAngle().dot(toFace) > 0.975;
            // merge adds one per looking tick and returns the new total; a glance away resets to
            // 0.
            final int n = looking ? staring.merge(p.getUUID(), 1, Integer::sum) : 0;
            if (!looking) staring.remove(p.getUUID());
            // Testing n == 70 exactly fires petrify once per unbroken stare, about 3.5 seconds at
            // 20 ticks per second, even if the stare goes on; once she has sunglasses, counting
            // continues but nothing happens.
            if (n == 70 && !sunglasses) petrify(p);
        }
        // Idle lines play only while someone is within 16 blocks, and at least 260 ticks apart.
        if (greeted && age >= lineAt && nearest(medusa, 16) != null) {
            say(medusa, IDLE[lineIdx++ % IDLE.length], Expression.WORRIED, Gesture.NONE);
            lineAt = age + 260;
        }
    }

    private void petrify(ServerPlayer p) {
        // Slowness amplifier 5 and Mining Fatigue amplifier 2 for 120 ticks, six seconds, with
        // particles hidden and the icon shown.
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 5, false, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 120, 2, false, false, true));
        Fx.burst(level, Fx.block(Blocks.STONE.defaultBlockState()), p.position().add(0, 1, 0), 40, 0.4, 0.05);
        p.playNotifySound(SoundEvents.STONE_PLACE, SoundSource.PLAYERS, 1f, 0.6f);
        p.sendSystemMessage(Component.literal("You feel a bit... stony.").withColor(0xA0A0A0));
        say(medusa, "I SAID don't look! Now look what you've done. You're all crunchy.",
                Expression.ANGRY, Gesture.POINT);
        // Set.add returns true only on a UUID's first entry, so the award and gossip happen once
        // per player, while each later petrification still applies the effects.
        if (petrified.add(p.getUUID())) {
            Awards.grant(p, "stone_cold");
            VillagerLife.gossip(level.getServer(), p, "stared at Medusa and went all crunchy");
        }
    }

    private static ItemStack shades() {
        ItemStack s = new ItemStack(Items.LEATHER_HELMET);
        s.set(DataComponents.DYED_COLOR, new DyedItemColor(0x1A1A1A, false));
        s.set(DataComponents.CUSTOM_NAME, Component.literal("Sunglasses (Slightly Petrified)")
                .withStyle(st -> st.withItalic(false).withColor(0xFFE08A)));
        return s;
    }

    private static boolean isShades(ItemStack s) {
        // Matches any leather helmet whose custom name begins with that word, not only the stack
        // built by shades.
        return s.is(Items.LEATHER_HELMET) && s.has(DataComponents.CUSTOM_NAME)
                && s.getHoverName().getString().startsWith("Sunglasses");
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer player) {
        if (c == hermes) {
            // Shades are handed out only between the offer and delivery; clearing offered limits
            // it to one pair per offer.
            if (offered && !sunglasses) {
                say(medusa, "Yes, those. In his hand. He won't mind. He's a statue.",
                        Expression.NEUTRAL, Gesture.POINT);
                give(player, shades());
                Fx.burst(level, Fx.block(Blocks.STONE.defaultBlockState()), hermes.position().add(0, 1.2, 0), 12, 0.3, 0.03);
                offered = false;
            } else {
                hint(player, "(A stone Hermes, mid-delivery. The package is addressed to Medusa.)");
            }
            return InteractionResult.CONSUME;
        }
        if (c == ares) {
            hint(player, "(A stone Ares, mid-flex. He looks like he's still trying to win.)");
            return InteractionResult.CONSUME;
        }
        // Once she has sunglasses, every click on her ends here, before the held-item check.
        if (sunglasses) {
            say(medusa, "Hi! Hello! I can look at people now! ...Hi. Sorry. I'm excited.", Expression.HAPPY, Gesture.WAVE);
            return InteractionResult.CONSUME;
        }
        if (isShades(player.getMainHandItem())) {
            // Consumes from the same main-hand stack that was just checked.
            player.getMainHandItem().consume(1, player);
            sunglasses = true;
            // She holds a freshly built pair, not the player's stack.
            hold(medusa, EquipmentSlot.MAINHAND, shades());
            medusa.setExpression(Expression.HAPPY);
            say(medusa, "SUNGLASSES! I can look at people! ...Hi. Hello. You have a lovely face. It's not stone. Thank you!",
                    Expression.HAPPY, Gesture.CHEER);
            // Her thanks: Resistance I for three minutes.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 180, 0, false, false, true));
            player.sendSystemMessage(Component.literal("✦ Medusa's thanks: skin like stone (Resistance, for 3 minutes).")
                    .withColor(0x7FBF6A));
            Fx.burst(level, ParticleTypes.HEART, medusa.position().add(0, 2.1, 0), 8, 0.4, 0.05);
            Awards.grant(player, "fashion_emergency");
            leave(600);
            return InteractionResult.CONSUME;
        }
        say(medusa, "You're... talking to me? Nobody talks to me. They mostly just... harden.",
                Expression.WORRIED, Gesture.NONE);
        // The ids snakes and shades come back as the option argument of choose.
        choices(player, "Compliment the snakes", "snakes", "Find her some sunglasses", "shades");
        return InteractionResult.CONSUME;
    }

    @Override
    void choose(ServerPlayer player, String option) {
        // Any option other than snakes is treated as the sunglasses choice.
        if (option.equals("snakes")) {
            say(medusa, "Really? ...The snakes say thank you. Most of them. Kevin bit me.",
                    Expression.HAPPY, Gesture.NONE);
            toss(medusa, player, named(Items.TURTLE_SCUTE, 1, "Snake Scale", "From Kevin. He's sorry. He's not sorry."));
            player.giveExperiencePoints(30);
        } else {
            offered = true;
            say(medusa, "You'd do that? ...Hermes was bringing me a pair. He's right there. They're in his hand.",
                    Expression.WORRIED, Gesture.POINT);
            hint(player, "(Get the sunglasses from the stone Hermes, then give them to Medusa.)");
        }
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer player) {
        // Statue clicks get a hint, while a poke aimed at her draws her complaint.
        if (c == hermes || c == ares) {
            hint(player, "(It's solid stone. Your knuckles disagree with this decision.)");
        } else {
            say(medusa, "Ow! Hitting is ALSO a kind of looking. Emotionally.", Expression.ANGRY, Gesture.NONE);
        }
    }
}
