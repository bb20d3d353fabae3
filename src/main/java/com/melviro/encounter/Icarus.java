/*
 * Stages a flyer-falls-from-the-sky scene as a phase machine driven by tick. setup picks an
 * open-sky spot ahead of the player and spawns the actor high up. GLIDE, FALL and DOWN then play
 * out on timers, and WAITING lasts until interact receives wax or 520 ticks pass. The scene ends
 * in TAKEOFF or WALKING. tick, interact and poked all read the phase field, and every timing check
 * measures from the tick the current phase began. The waypoints ground, sky and above are fixed in
 * setup, while liftFrom is set only when wax is given.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;
import com.melviro.registry.ModSounds;
import com.melviro.world.VillagerLife;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Icarus: a boy with a pair of feather wings and a design flaw.
 * He glides in overhead, the wax melts, and he falls into a cloud of
 * white fluff. Afterwards the player can give him fresh wax (a honeycomb
 * or a candle) to launch him skyward again.
 */
final class Icarus extends Encounter {

    /**
     * Phase codes in scene order; poked relies on GLIDE and FALL being the two lowest values.
     */
    private static final int GLIDE = 0;
    private static final int FALL = 1;
    private static final int DOWN = 2;
    private static final int WAITING = 3;
    private static final int TAKEOFF = 4;
    private static final int WALKING = 5;

    private CharacterEntity icarus;
    /**
     * ground is the landing point, sky the spawn point, above the end of the glide and the top of
     * the fall, and liftFrom where TAKEOFF starts.
     */
    private Vec3 ground, sky, above, liftFrom;
    private float yaw;
    private int phase, phaseAt;

    Icarus(ServerPlayer player, int met) {
        super("icarus", player, met);
    }

    /**
     * Every phase change goes through here so phaseAt is reset; tick measures t from it, and each
     * timed check in a phase counts from that switch.
     */
    private void phase(int p) {
        phase = p;
        phaseAt = age;
    }

    @Override
    boolean setup() {
        // Only spots with open sky qualify because he drops in from above; with none, setup fails
        // and no scene is staged.
        final Vec3 g = groundAhead(15, 24, pos -> level.canSeeSky(pos));
        if (g == null) return false;
        ground = g;
        spot = g;
        // toSpot is the horizontal unit vector from player to spot and side is it turned 90
        // degrees; with toSpot (1,0,0), side is (0,0,1), sky is g + (6, 24, -14) and above is g +
        // (0, 13, 1.5), so he crosses the view sideways while dropping 11 blocks.
        Vec3 toSpot = new Vec3(g.x - player.getX(), 0, g.z - player.getZ()).normalize();
        Vec3 side = new Vec3(-toSpot.z, 0, toSpot.x);
        sky = g.add(side.scale(-14)).add(toSpot.scale(6)).add(0, 24, 0);
        above = g.add(side.scale(1.5)).add(0, 13, 0);
        // One yaw is kept for the whole glide and fall, pointing along the glide line.
        yaw = yawToward(sky, above);
        icarus = actor("icarus", sky, yaw, BodyPose.STAND, "Icarus");
        // With gravity off, move alone places him during the scripted flight; gravity returns at
        // impact.
        icarus.setNoGravity(true);
        hold(icarus, EquipmentSlot.MAINHAND, new ItemStack(Items.FEATHER));
        hold(icarus, EquipmentSlot.OFFHAND, new ItemStack(Items.FEATHER));
        icarus.playGesture(Gesture.FLAP);
        icarus.setExpression(Expression.LAUGH);
        overhear(met == 0
                ? "Somewhere above you, someone yells: \"LOOK, DAD! I'M FLYING!\""
                : "From the sky: \"DAD! Wings version " + (met + 1) + "! It WORKS this time!\"");
        return true;
    }

    @Override
    void tick() {
        final int t = age - phaseAt;
        switch (phase) {
            case GLIDE -> {
                // Flap toward the sun. Same dance every time.
                final double f = Math.min(1.0, t / 95.0);
                // f ramps 0 to 1 over 95 ticks and then stays at 1, and the sine adds a bob of up
                // to 0.4 blocks with a period of about 21 ticks.
                final Vec3 pos = sky.lerp(above, f).add(0, Math.sin(t * 0.3) * 0.4, 0);
                move(icarus, pos, yaw);
                if (t == 15) {
                    say(icarus, met == 0 ? "Look at me! I'm a BIRD!"
                            : "Version " + (met + 1) + "! Now with SPF 50!", Expression.LAUGH, Gesture.NONE);
                }
                if (t == 52) say(icarus, "Is it... getting warm up here?", Expression.WORRIED, Gesture.NONE);
                // Honey (melted wax) drips, then smoke follows as it heats up.
                if (t > 40 && t % 4 == 0) {
                    Fx.burst(level, ParticleTypes.FALLING_HONEY, pos.add(0, 1.3, 0), 2, 0.4, 0);
                }
                // Smoke starts at t 63 and repeats every 3 ticks, overlapping the honey drips that
                // began after t 40.
                if (t > 62 && t % 3 == 0) {
                    Fx.burst(level, ParticleTypes.SMOKE, pos.add(0, 1.5, 0), 2, 0.3, 0.02);
                }
                if (t == 80) say(icarus, "Oh no. Oh no no no.", Expression.PANIC, Gesture.NONE);
                // f has been capped at 1 since t 95, so the fall begins exactly from above.
                if (t >= 96) {
                    sound(pos, ModSounds.SLIDE_WHISTLE.get(), 1.6f, 1f);
                    icarus.sayBubble("AAAAAAAAAA!", 40);
                    icarus.setExpression(Expression.PANIC);
                    phase(FALL);
                }
            }
            case FALL -> {
                final double f = Math.min(1.0, t / 22.0);
                // Squaring f makes the drop speed up like gravity: at t 11 f is 0.5 but only a
                // quarter of the drop is covered, and he lands at t 22.
                final Vec3 pos = above.lerp(ground, f * f);
                move(icarus, pos, yaw);
                Fx.burst(level, Fx.block(Blocks.WHITE_WOOL.defaultBlockState()), pos.add(0, 1.6, 0), 2, 0.4, 0.05);
                // This runs once because phase(DOWN) leaves FALL; turning gravity back on lets him
                // settle on the real terrain after the scripted landing.
                if (t >= 22) {
                    sound(ground, ModSounds.BONK.get(), 1.3f, 0.9f);
                    sound(ground, SoundEvents.MACE_SMASH_GROUND, 0.8f, 1.2f);
                    Fx.burst(level, ParticleTypes.POOF, ground.add(0, 0.3, 0), 24, 0.6, 0.06);
                    Fx.burst(level, Fx.block(Blocks.WHITE_WOOL.defaultBlockState()),
                            ground.add(0, 0.6, 0), 30, 0.8, 0.12);
                    Fx.shakeNear(level, ground, 20, 0.9f, 10);
                    icarus.playGesture(Gesture.TRIP);
                    icarus.setExpression(Expression.DEAD);
                    icarus.setNoGravity(false);
                    phase(DOWN);
                }
            }
            case DOWN -> {
                // Embarrassed pigeon on the ground.
                if (t % 8 == 0 && t < 60) {
                    Fx.burst(level, ParticleTypes.CRIT, icarus.position().add(0, 0.5, 0), 4, 0.3, 0.02);
                }
                if (t == 55) {
                    icarus.setExpression(Expression.SHOCKED);
                    icarus.playGesture(Gesture.STAND_UP, 40);
                }
                if (t == 80) say(icarus, "I'm okay! I'm OKAY.", Expression.AWKWARD, Gesture.NONE);
                if (t == 125) say(icarus, lesson(), Expression.SAD, Gesture.SHRUG);
                if (t == 185) {
                    say(icarus, "Could you... not tell my dad? Daedalus. Big beard. Worries a LOT.",
                            Expression.WORRIED, Gesture.NONE);
                    // The hint goes to every player within 24 blocks of him (squared distance
                    // under 576), not only the player the scene was built for.
                    for (ServerPlayer p : level.players()) {
                        if (p.distanceToSqr(icarus) < 24 * 24) hint(p,
                                "(Icarus could use some fresh wax: give him a honeycomb or a candle. Or don't.)");
                    }
                    phase(WAITING);
                }
            }
            case WAITING -> {
                lookAtNearest(icarus, 12);
                // Wax must arrive within 520 ticks of entering WAITING; after that the phase is
                // WALKING and interact no longer takes wax.
                if (t == 520) {
                    say(icarus, "Fine. I'll walk. Birds walk. Sometimes.", Expression.SAD, Gesture.NONE);
                    // The walk target is 20 blocks past the landing point, directly away from the
                    // player.
                    Vec3 away = ground.add(ground.subtract(player.position()).normalize().scale(20));
                    icarus.getNavigation().moveTo(away.x, away.y, away.z, 0.6);
                    icarus.lockBody = false;
                    leave(160);
                    phase(WALKING);
                }
            }
            case TAKEOFF -> {
                // f is not capped. The climb is quadratic, 30 blocks at t 60, plus 10 blocks of
                // drift away from the player; move and the wool trail stop at t 60, when the actor
                // is discarded.
                final double f = t / 60.0;
                Vec3 pos = liftFrom.add(0, 30 * f * f, 0)
                        .add(liftFrom.subtract(player.position()).normalize().scale(10 * f));
                if (t <= 60) move(icarus, pos, yaw);
                if (t % 3 == 0 && t <= 60) {
                    Fx.burst(level, Fx.block(Blocks.WHITE_WOOL.defaultBlockState()), pos.add(0, 1.4, 0), 2, 0.3, 0.03);
                }
                if (t == 60 && icarus.isAlive()) icarus.discard();
                // pos keeps extrapolating after t 60, so this sound plays at f about 1.92, roughly
                // 110 blocks above liftFrom.
                if (t == 115) {
                    overhear("In the distance: \"STILL A DESIGN FLAW!\"");
                    sound(pos, ModSounds.BONK.get(), 0.5f, 0.8f);
                    leave(20);
                }
            }
            case WALKING -> {
                // His epilogue just plays out as the actor walks off.
            }
        }
    }

    /** A different excuse each time around. */
    private String lesson() {
        // met counts earlier meetings, matching the version number met + 1 used in setup and tick.
        if (met == 0) return "The wax was a design flaw.";
        if (met == 1) return "SPF 50 wax. Still melts. Who knew?";
        return "Version " + (met + 1) + ". Okay. Maybe it's not the wax. Maybe it's the SUN.";
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer player) {
        // Every branch ends in CONSUME, so a click is handled here whatever the phase.
        switch (phase) {
            case GLIDE, FALL -> say(icarus, "NOT NOW! I'M FALLING!", Expression.PANIC, Gesture.NONE);
            case DOWN -> say(icarus, "Give me a second. The ground is spinning.", Expression.AWKWARD, Gesture.NONE);
            case WAITING -> {
                final ItemStack held = player.getMainHandItem();
                // Only the main hand is checked; any item in the candles tag counts.
                if (held.is(Items.HONEYCOMB) || held.is(ItemTags.CANDLES)) {
                    held.consume(1, player);
                    // met + 2 names the next version, one past the met + 1 flown in this scene.
                    say(icarus, "Fresh wax! PERFECT. Dad won't even know! Wings version " + (met + 2)
                            + ", here we go!", Expression.LAUGH, Gesture.CHEER);
                    final ItemStack potion = PotionContents.createItemStack(Items.POTION, Potions.SLOW_FALLING);
                    potion.set(DataComponents.CUSTOM_NAME, Component.literal("Daedalus' Emergency Potion")
                            .withStyle(s -> s.withItalic(false).withColor(0xFFE08A)));
                    toss(icarus, player, potion);
                    Awards.grant(player, "icarus");
                    VillagerLife.gossip(level.getServer(), player, "gave Icarus MORE wax");
                    // liftFrom is captured before the switch because every TAKEOFF position is
                    // computed from it; with gravity off, move alone drives the climb.
                    liftFrom = icarus.position();
                    icarus.setNoGravity(true);
                    icarus.playGesture(Gesture.FLAP);
                    icarus.setExpression(Expression.LAUGH);
                    phase(TAKEOFF);
                } else {
                    say(icarus, "Got any honeycomb? A candle? ...Earwax? I'm not picky.",
                            Expression.WORRIED, Gesture.SHRUG);
                }
            }
            case TAKEOFF -> say(icarus, "Wish me luck!", Expression.LAUGH, Gesture.NONE);
            // Reached only in WALKING, the one phase not listed.
            default -> say(icarus, "Walking's fine. Walking's GREAT.", Expression.SAD, Gesture.NONE);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer player) {
        // phase <= FALL covers GLIDE and FALL, the two phases in which he is airborne.
        say(icarus, phase <= FALL ? "HOW ARE YOU EVEN REACHING ME?!"
                : "OW! I just fell out of the SKY and you're HITTING me?", Expression.ANGRY, Gesture.NONE);
    }
}
