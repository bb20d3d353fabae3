/*
 * Stages a roadside scene in which a character holding a chest offers it to the first player who
 * comes within 7 blocks, then plays a timed opening sequence from tick(). choose() records one
 * decision. "open" starts the sequence at once with the chooser as opener. Refusing schedules
 * Pandora to start it herself 60 ticks later with no opener. opening() is driven by ticks since
 * openAt: at 20 it draws two distinct evils and unleashes them around target(), a raincloud trails
 * the target until 260, Hope appears at 120, and at 180 she leaves. The flags offered and decided,
 * and openAt, make each stage happen once.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;
import com.melviro.power.Scheduler;
import com.melviro.world.VillagerLife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Pandora. Opens the box. Of course she does. */
final class Pandora extends Encounter
{
    /**
     * Idle lines, cycled through lineIdx modulo the array length while an offer is open and
     * undecided.
     */
    private static final String[] IDLE = {
            "My husband said never, EVER to open it. But he's not HERE, is he?",
            "It's probably just shoes.",
            "What's the worst that could happen? ...Don't answer that." };

    /**
     * The four possible evils; each opening draws two different ones.
     */
    private enum Evil { BATS, FORMS, CHICKENS, RAINCLOUD }

    private CharacterEntity pandora;
    /**
     * offered is set by the first offer; decided is set by the first choice, and later choices are
     * ignored.
     */
    private boolean offered, decided;
    /**
     * openAt stays -1 until the box is opened, then holds the age that opening() counts from;
     * lineAt is the age when the next idle line is due.
     */
    private int openAt = -1, lineAt = 240, lineIdx;
    /**
     * Stays null when the player declined, which makes Pandora the target, keeps Hope from any
     * player and picks her panicked exit.
     */
    private @Nullable ServerPlayer opener;
    /**
     * Filled once, at tick 20 of the opening.
     */
    private final List<Evil> evils = new ArrayList<>();

    Pandora(ServerPlayer player, int met) { super("pandora", player, met); }

    @Override boolean setup()
    {
        // A null spot means there is nowhere to stand, and setup reports failure.
        var g = groundAhead(13, 22, (p) -> true);
        if (g == null) return false;
        spot = g;
        // Turned to face the player's position at spawn time.
        pandora = actor("pandora", g, yawToward(g, player.position()), BodyPose.STAND, "Pandora");
        hold(pandora, EquipmentSlot.MAINHAND, new ItemStack(Items.CHEST));
        pandora.setExpression(Expression.SMUG);
        overhear("Somewhere nearby, someone calls out: \"Hellooooo? Anybody want to open a BOX?\"");
        return true;
    }

    /** The opener if they are still around, else Pandora herself. */
    private Entity target() { return opener != null && opener.isAlive() && !opener.hasDisconnected() ? opener : pandora; }

    @Override void tick()
    {
        lookAtNearest(pandora, 12);
        // The offer goes to whichever player is nearest within 20 blocks, not necessarily the
        // encounter's player, once they are closer than 7.
        ServerPlayer near = nearest(pandora, 20);
        if (!offered && near != null && near.distanceTo(pandora) < 7) offer(near);

        // Once the box is open, the idle chatter stops and opening() receives the tick count since
        // opening started.
        if (openAt >= 0) opening(age - openAt);
        else if (offered && !decided && near != null && age >= lineAt)
        {
            // lineIdx keeps growing; for example, 4 % 3 selects the second line.
            say(pandora, IDLE[lineIdx++ % IDLE.length], Expression.SMUG, Gesture.NONE);
            lineAt = age + 260;
        }
    }

    private void offer(ServerPlayer player)
    {
        // Set first so tick() does not repeat the offer; interact() can still re-offer while
        // undecided.
        offered = true;
        // met == 0 marks a first meeting; otherwise she greets a returning player.
        say(pandora, met == 0
                ? "Oh! Hi! You look trustworthy. Want to open my box?"
                : "YOU again! Same box. Same offer. Want to open it? Go on.",
                Expression.HAPPY, Gesture.NONE);
        // The ids "open" and "leave" come back through choose().
        choices(player, "Open the box", "open", "Don't open it", "leave");
        // Delays the first idle line by 260 ticks after the offer.
        lineAt = age + 260;
    }

    @Override void choose(ServerPlayer player, String option)
    {
        // The first choice wins; repeats or a second player's choice do nothing.
        if (decided) return;
        decided = true;
        if (option.equals("open"))
        {
            opener = player;
            say(pandora, "Ooh! Ooh! Okay! Here we go!", Expression.LAUGH, Gesture.CHEER);
            openAt = age;
        }
        else
        {
            say(pandora, "Boo. You're no fun.", Expression.BORED, Gesture.ARMS_CROSSED);
            // After 60 ticks she opens it herself; the ended check skips this if the encounter
            // finished in the meantime.
            Scheduler.after(60, () -> {
                if (ended) return;
                say(pandora, "Fine. I'll do it MYSELF.", Expression.SMUG, Gesture.NONE);
                openAt = age;
            });
        }
    }

    private void opening(int t)
    {
        // Resolved every tick, so the effects shift to Pandora if the opener dies or disconnects
        // mid-sequence.
        Entity target = target();
        if (t == 20)
        {
            Vec3 box = pandora.position().add(0, 1.2, 0);
            sound(box, SoundEvents.CHEST_OPEN, 1, 0.7f);
            sound(box, SoundEvents.EVOKER_CAST_SPELL, 1, 0.6f);
            Fx.burst(level, ParticleTypes.SQUID_INK, box, 40, 0.5, 0.12);
            Fx.burst(level, ParticleTypes.WITCH, box, 30, 0.6, 0.1);

            // Shuffling a copy of all values and taking the first two guarantees two different
            // evils, seeded from the level's random source.
            var all = new ArrayList<>(List.of(Evil.values()));
            Collections.shuffle(all, new Random(level.random.nextLong()));
            evils.add(all.get(0));
            evils.add(all.get(1));

            // Each evil uses the target's position at this moment.
            for (Evil e : evils) unleash(e, target);
        }

        // the rain cloud follows the target around
        if (evils.contains(Evil.RAINCLOUD) && t > 20 && t < 260 && t % 2 == 0 && target.isAlive())
        {
            // Runs on even ticks from 22 to 258: a cloud 3.1 blocks above the target and drips
            // just below it.
            Fx.burst(level, ParticleTypes.CLOUD, target.position().add(0, 3.1, 0), 2, 0.5, 0);
            Fx.burst(level, ParticleTypes.FALLING_WATER, target.position().add(0, 2.8, 0), 4, 0.5, 0);
        }

        if (t == 75)
            say(pandora, "...Okay. That was worse than shoes.", Expression.AWKWARD, Gesture.SWEAT);

        if (t == 120)
        {
            Vec3 box = pandora.position().add(0, 1.3, 0);
            sound(box, SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f, 1.2f);
            Fx.spiral(level, ParticleTypes.END_ROD, box, 0.5, 2.5, 30, 2);
            Fx.burst(level, ParticleTypes.GLOW, box, 20, 0.4, 0.05);

            // Hope and its rewards go to the opener only if they are still alive and connected;
            // otherwise Pandora keeps it.
            if (opener != null && opener.isAlive() && !opener.hasDisconnected())
            {
                opener.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 2400, 0, true, false, true));
                opener.addEffect(new MobEffectInstance(MobEffects.LUCK, 2400, 1, true, false, true));
                opener.sendSystemMessage(Component.literal(
                        "\u2726 At the very bottom of the box: Hope. (Regeneration and Luck, for 2 minutes.)")
                        .withColor(0xFFE08A));
                Awards.grant(opener, "pandora");
                VillagerLife.gossip(level.getServer(), opener, "opened Pandora's box. On PURPOSE");
            }
            else
                say(pandora, "Oh! There's something at the bottom. It's... Hope! ...I'm keeping it.",
                        Expression.HAPPY, Gesture.NONE);
        }
        if (t == 180)
        {
            // This branch depends on whether someone chose to open, not on whether that player is
            // still present.
            if (opener != null)
            {
                say(pandora, "Same time next week?", Expression.SMUG, Gesture.WAVE);
                leave(90);
            }
            else
            {
                say(pandora, "WHY did you let me DO that?!", Expression.PANIC, Gesture.RUN);
                // She runs 18 blocks straight away from the encounter's player; with Pandora at
                // x=10 and the player at x=0, the goal is x=28.
                Vec3 away = pandora.position().add(
                        pandora.position().subtract(player.position()).normalize().scale(18));
                // lockBody is cleared before she is given a navigation goal.
                pandora.lockBody = false;
                pandora.getNavigation().moveTo(away.x, away.y, away.z, 0.9);
                leave(110);
            }
        }
    }

    private void unleash(Evil e, Entity target)
    {
        Vec3 at = target.position();
        switch (e)
        {
            case BATS -> {
                // Eight bats scattered around the target, 1.5 to 2.5 blocks up; any failed create
                // is skipped.
                for (int i = 0; i < 8; i++)
                {
                    Bat bat = EntityType.BAT.create(level);
                    if (bat != null)
                    {
                        bat.moveTo(at.x + level.random.nextGaussian(), at.y + 1.5 + level.random.nextDouble(),
                                at.z + level.random.nextGaussian(), 0, 0);
                        bat.setResting(false);
                        extra(bat);
                    }
                }
            }
            case FORMS -> {
                // The forms spawn at Pandora, not at the target, and are flung upward at 0.35 with
                // small random sideways speed.
                for (int i = 0; i < 6; i++)
                {
                    ItemEntity form = new ItemEntity(level, pandora.getX(), pandora.getY() + 1.4, pandora.getZ(),
                            named(Items.PAPER, 1, "Tax Form", "Due yesterday."));
                    form.setDeltaMovement(level.random.nextGaussian() * 0.15, 0.35, level.random.nextGaussian() * 0.15);
                    level.addFreshEntity(form);
                }
                overhear("The Evils of the World escape into the world! ...Mostly tax forms.");
            }
            case CHICKENS -> {
                // Five chickens dropped from 9 to 13 blocks above the target, one block higher
                // each, spread by about two blocks.
                for (int i = 0; i < 5; i++)
                {
                    Chicken c = EntityType.CHICKEN.create(level);
                    if (c != null)
                    {
                        c.moveTo(at.x + level.random.nextGaussian() * 2, at.y + 9 + i,
                                at.z + level.random.nextGaussian() * 2, 0, 0);
                        extra(c);
                    }
                }
                overhear("It begins to rain. Chickens.");
            }
            case RAINCLOUD -> {
                // Only sends a message when the target is a player; the cloud itself is drawn in
                // opening().
                if (target instanceof ServerPlayer p)
                    p.sendSystemMessage(Component.literal(
                            "A small, personal raincloud has decided to follow you.").withColor(0xA8A8A8));
            }
        }
    }

    @Override InteractionResult interact(CharacterEntity clicked, ServerPlayer player)
    {
        // Before a decision, clicking re-offers and shows the choices again; after one, the reply
        // depends on whether the box is open yet or still waiting for her delayed start.
        if (!decided) offer(player);
        else if (openAt >= 0)
            say(pandora, "Don't look at me like that. EVERYONE would've opened it.", Expression.SMUG, Gesture.SHRUG);
        else say(pandora, "Changed your mind? Too late. I'm doing it.", Expression.SMUG, Gesture.NONE);
        return InteractionResult.CONSUME;
    }

    /**
     * Poking only draws a warning line and changes no state.
     */
    @Override void poked(CharacterEntity clicked, ServerPlayer player)
    { say(pandora, "Careful! Don't SHAKE it. It doesn't like being shaken.", Expression.WORRIED, Gesture.NONE); }
}
