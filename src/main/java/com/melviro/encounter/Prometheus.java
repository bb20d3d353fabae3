/*
 * Stages a chase in which Prometheus, carrying a torch, runs from a point 15 blocks to one side of
 * a ground spot ahead of the player to that spot, rests, then runs to a point 15 blocks on the
 * other side. A parrot named Zeus' Eagle circles his head the whole time. phase and phaseAt form a
 * small state machine stepped by tick(). Clicking or poking him during RUN, REST or RUN_ON calls
 * caught(), which stops him and offers a choice, and choose() acts only in CAUGHT. Freeing him, or
 * turning him in while WorldState reports Zeus dead, lets him run on; otherwise Zeus removes him
 * with lightning and drops a golden apple. Every branch calls leave and enters FLEE.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.power.Fx;
import com.melviro.power.Scheduler;
import com.melviro.world.VillagerLife;
import com.melviro.world.WorldState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Stole fire for people and runs past with Zeus' eagle pecking at him. Catch him while he's running, then
 *  free him or turn him in to Zeus. */
final class Prometheus extends Encounter
{
    /** The phases of the chase. */
    private static final int RUN = 0, REST = 1, RUN_ON = 2, CAUGHT = 3, FLEE = 4;

    /**
     * Cycled through peck on every peck.
     */
    private static final String[] PECKS = {
            "OW! Not the LIVER!", "I NEED that liver!", "Shoo! SHOO!",
            "It grows back, but STILL!" };

    private CharacterEntity prom;
    private @Nullable Parrot eagle;
    /**
     * Start, rest spot and finish of the run; from and to are snapped to ground by groundAt.
     */
    private Vec3 from, mid, to;
    /**
     * phaseAt is the age when the current phase began; peck indexes PECKS; stuck counts
     * consecutive ticks with almost no movement.
     */
    private int phase, phaseAt, peck, stuck;
    private Vec3 lastPos = Vec3.ZERO;

    Prometheus(ServerPlayer player, int met) { super("prometheus", player, met); }

    /**
     * Stamping phaseAt along with the phase makes t in tick() count from phase entry.
     */
    private void phase(int phase) { this.phase = phase; this.phaseAt = age; }

    private @Nullable Vec3 groundAt(Vec3 p)
    {
        // Uses the column's top solid block; a top more than 5 blocks above or below p, or one
        // that is not standable, is rejected. For example, p.y 64 with the top at 71 gives null.
        var top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(p));
        if (Math.abs(top.getY() - p.y) > 5 || !standable(top)) return null;
        return Vec3.atBottomCenterOf(top);
    }

    @Override boolean setup()
    {
        Vec3 m = groundAhead(10, 16, (p) -> true);
        if (m == null) return false;
        // fwd is the flat unit direction from the player to the spot; side turns it 90 degrees, so
        // (1,0,0) gives (0,0,1), and the run crosses in front of the player.
        Vec3 fwd = new Vec3(m.x - player.getX(), 0, m.z - player.getZ()).normalize();
        Vec3 side = new Vec3(-fwd.z, 0, fwd.x);
        from = groundAt(m.add(side.scale(-15)));
        to = groundAt(m.add(side.scale(15)));
        // Both ends must have ground, or the encounter does not start.
        if (from == null || to == null) return false;
        mid = m;
        spot = m;

        prom = actor("prometheus", from, yawToward(from, to), BodyPose.STAND, "Prometheus");
        hold(prom, EquipmentSlot.MAINHAND, new ItemStack(Items.TORCH));
        prom.lockBody = false;
        prom.playGesture(Gesture.RUN);
        prom.setExpression(Expression.LAUGH);
        prom.getNavigation().moveTo(mid.x, mid.y, mid.z, 0.8);

        // The eagle.
        Parrot bird = EntityType.PARROT.create(level);
        if (bird != null)
        {
            bird.setVariant(Parrot.Variant.GRAY);
            bird.setCustomName(Component.literal("Zeus' Eagle"));
            // With no AI it cannot fly off; tick() sets its position directly every tick.
            bird.setNoAi(true);
            bird.setInvulnerable(true);
            bird.moveTo(from.x, from.y + 2.4, from.z, 0, 0);
            eagle = extra(bird);
        }
        overhear("Somewhere nearby, someone shouts: \"Don't mind me! Just borrowing some FIRE!\"");
        return true;
    }

    @Override void tick()
    {
        // Ticks since the current phase began; only REST uses it.
        int t = age - phaseAt;

        // A flame at torch height every other tick.
        if (age % 2 == 0)
            Fx.burst(level, ParticleTypes.FLAME, prom.position().add(0, 1.6, 0), 1, 0.15, 0.01);
        if (eagle != null && eagle.isAlive())
        {
            // The eagle swoops around him.
            Vec3 at = prom.position().add(Math.sin(age * 0.25) * 0.9, 2.3 + Math.sin(age * 0.5) * 0.25,
                    Math.cos(age * 0.25) * 0.9);
            // Circles him at radius 0.9, about once every 25 ticks (2π / 0.25), bobbing 0.25
            // around 2.3 blocks up.
            eagle.setPos(at.x, at.y, at.z);
            eagle.setYRot(yawToward(at, prom.position()));
            eagle.setYHeadRot(eagle.getYRot());
        }
        // Pecks happen in RUN, REST and RUN_ON, at ages 20, 65, 110 and so on, and stop once he is
        // caught.
        if (phase <= RUN_ON && age % 45 == 20)
        {
            sound(prom.position(), SoundEvents.PARROT_AMBIENT, 1, 0.6f);
            prom.sayBubble(PECKS[peck++ % PECKS.length], 35);
            prom.flashExpression(Expression.PANIC, 30);
        }

        switch (phase)
        {
            case RUN, RUN_ON ->
            {
                // The goal is mid while running out and to on the second leg.
                Vec3 goal = phase == RUN ? mid : to;
                // Arrival means within about 1.48 blocks (the square root of 2.2).
                if (prom.position().distanceToSqr(goal) < 2.2)
                {
                    if (phase == RUN)
                    {
                        prom.getNavigation().stop();
                        prom.playGesture(Gesture.SWEAT, 60);
                        say(prom, "*pant* *pant* ...Fire is HEAVY.", Expression.AWKWARD, Gesture.NONE);
                        phase(REST);
                    }
                    else
                    {
                        say(prom, "FOR HUMANITY!", Expression.LAUGH, Gesture.CHEER);
                        leave(25);
                        phase(FLEE);
                    }
                    // Returning skips the re-path and stuck check on the tick he arrives.
                    return;
                }
                // Re-issues the path if navigation finished without getting him there.
                if (prom.getNavigation().isDone())
                    prom.getNavigation().moveTo(goal.x, goal.y, goal.z, 0.8);
                // 4.0E-4 squared means under 0.02 blocks moved this tick; any real movement resets
                // the count.
                if (prom.position().distanceToSqr(lastPos) < 4.0E-4) stuck++; else stuck = 0;
                lastPos = prom.position();
                // After more than 30 stalled ticks he is teleported 1.5 blocks toward the goal
                // onto ground; if groundAt rejects that spot he stays, and the count restarts
                // anyway.
                if (stuck > 30)
                {
                    // Wedged against something: hop a little toward the goal.
                    Vec3 hop = prom.position().add(goal.subtract(prom.position()).normalize().scale(1.5));
                    Vec3 fixed = groundAt(hop);
                    if (fixed != null) prom.teleportTo(fixed.x, fixed.y, fixed.z);
                    stuck = 0;
                }
            }
            // He rests for 70 ticks, then starts the second leg toward to.
            case REST -> { if (t == 70) { prom.playGesture(Gesture.RUN); prom.getNavigation().moveTo(to.x, to.y, to.z, 0.8); phase(RUN_ON); } }
        }
    }

    /**
     * Entering CAUGHT stops the pecks, and because the switch in tick() has no CAUGHT case it also
     * stops all movement handling.
     */
    private void caught(ServerPlayer player)
    {
        prom.getNavigation().stop();
        prom.playGesture(Gesture.NONE);
        prom.setLookTarget(player);
        say(prom, "Okay, okay! You caught me. But think about it: the humans are COLD!",
                Expression.AWKWARD, Gesture.SHRUG);
        choices(player, "Let him go", "free", "Turn him in to Zeus", "turnin");
        phase(CAUGHT);
    }

    @Override InteractionResult interact(CharacterEntity clicked, ServerPlayer player)
    {
        // In FLEE a click does nothing but is still consumed.
        if (phase <= RUN_ON) caught(player);
        else if (phase == CAUGHT) say(prom, "Well? Decide! The eagle's getting hungry.", Expression.WORRIED, Gesture.NONE);
        return InteractionResult.CONSUME;
    }

    @Override void poked(CharacterEntity clicked, ServerPlayer player)
    {
        if (phase <= RUN_ON) caught(player);
        else say(prom, "OW. Between you and the eagle, I'm having a VERY bad day.", Expression.ANGRY, Gesture.NONE);
    }

    @Override void choose(ServerPlayer player, String option)
    {
        // Every branch below moves to FLEE, so only the first choice takes effect.
        if (phase != CAUGHT) return;

        if (option.equals("free"))
        {
            say(prom, "You're one of the good ones. Here, have a spark!", Expression.HAPPY, Gesture.WAVE);
            toss(prom, player, named(Items.FIRE_CHARGE, 3, "Stolen Spark", "Property of Olympus. Probably."));
            VillagerLife.gossip(level.getServer(), player, "helped Prometheus steal fire. For US");
            Awards.grant(player, "stolen_fire");

            // After 40 ticks he runs on toward to at speed 1.0, unless the encounter has already
            // ended.
            Scheduler.after(40, () -> {
                if (ended) return;
                say(prom, "FOR HUMANITYYYY!", Expression.LAUGH, Gesture.CHEER);
                prom.playGesture(Gesture.RUN);
                prom.getNavigation().moveTo(to.x, to.y, to.z, 1.0);
            });
            leave(140);
            phase(FLEE);
        }
        else
        {
            // If Zeus is still alive, he takes Prometheus away with a lightning bolt.
            if (WorldState.get(level.getServer()).isAlive(God.ZEUS))
            {
                Vec3 at = prom.position();
                // The first bolt is offset 1.5 blocks so it strikes beside him.
                Fx.lightning(level, at.add(1.5, 0, 1.5));
                Component zeus = Component.literal("Zeus: ").withColor(God.ZEUS.color)
                        .append(Component.literal("Good work. I'll take it from here. Eagle! LIVER! GO!")
                                .withColor(0xF2EEDD));
                // 1600 is 40 squared, so only players within 40 blocks hear Zeus.
                for (ServerPlayer p : level.players())
                    if (p.distanceToSqr(prom) < 1600) p.sendSystemMessage(zeus);

                say(prom, "TRAITOR!", Expression.FURIOUS, Gesture.POINT);
                // 40 ticks later a second bolt hits him, and he and the eagle are removed.
                Scheduler.after(40, () -> {
                    if (ended) return;
                    Fx.lightning(level, prom.position());
                    prom.discard();
                    if (eagle != null) eagle.discard();
                    // The apple, dropped 6 blocks above the player, and the award require the
                    // player to still be connected.
                    if (!player.hasDisconnected())
                    {
                        ItemEntity apple = new ItemEntity(level, player.getX(), player.getY() + 6, player.getZ(),
                                named(Items.GOLDEN_APPLE, 1, "Zeus' Thanks", "For your trouble."));
                        level.addFreshEntity(apple);
                        Awards.grant(player, "stolen_fire");
                    }
                });
                leave(80);
                phase(FLEE);
            }
            else
            {
                // Nobody to turn him in to.
                say(prom, "Zeus isn't... around anymore. Right. Awkward. ...So I'll just go?",
                        Expression.AWKWARD, Gesture.SHRUG);
                // With no Zeus, the award is granted at once.
                Awards.grant(player, "stolen_fire");
                Scheduler.after(50, () -> {
                    if (ended) return;
                    prom.playGesture(Gesture.RUN);
                    prom.getNavigation().moveTo(to.x, to.y, to.z, 1.0);
                });
                leave(140);
                phase(FLEE);
            }
        }
    }
}
