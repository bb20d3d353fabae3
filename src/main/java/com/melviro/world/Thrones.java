/*
 * Handles a player right-clicking a throne in the Olympus hall. tryUse filters out clicks that
 * should not sit anyone, maps the clicked block to a god's seat through OlympusLayout, and then
 * either refuses because the owner is alive or mounts the player on a fresh SeatEntity placed at
 * the seat. After sitting, it plays effects, shows a message, has the nearest god react, and
 * notifies HeroTrial when the throne is the player's own. nearestGod is the shared lookup for the
 * owner's glare and for the general reaction.
 */
package com.melviro.world;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.entity.SeatEntity;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModEntities;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Using a throne: right-click the seat and you sit on a {@link SeatEntity} mount. Sitting on an
 * occupied throne is refused by its owner; sitting on any throne draws a reaction from the
 * nearest god.
 */
public final class Thrones {

    private Thrones() {}

    /** @return true when the click was a throne and was handled. */
    public static boolean tryUse(ServerPlayer player, BlockPos clicked) {
        // Any of these conditions returns false, which reports the click as not a throne use.
        // Sneaking and holding a block item both bypass sitting, as do being mounted already,
        // being in a cutscene, or being outside Olympus.
        if (player.level().dimension() != ModDimensions.OLYMPUS
                || player.isPassenger()
                || player.isShiftKeyDown()
                || player.getMainHandItem().getItem() instanceof BlockItem
                || CutsceneDirector.isInCutscene(player)) {
            return false;
        }
        // Only gods with an entry in OlympusLayout's seat map can match: the twelve side thrones
        // plus Zeus.
        God god = throneAt(clicked);
        if (god == null) {
            return false;
        }
        OlympusLayout.Seat seat = OlympusLayout.seat(god);
        WorldState state = WorldState.get(player.getServer());

        // A living owner blocks the seat. The method still returns true, so the click counts as
        // handled even when no owner entity is within 20 blocks to glare.
        if (state.isAlive(god)) {
            player.displayClientMessage(
                    Component.literal(
                            god.displayName + " is sitting there. And glaring at you.")
                            .withColor(god.color),
                    true);
            GodEntity owner = nearestGod(player, 20, god);
            if (owner != null) {
                owner.setLookTarget(player);
                owner.sayBubble("Excuse me?!", 40);
                owner.flashExpression(Expression.ANGRY, 40);
                owner.playGesture(Gesture.POINT, 30);
            }
            return true;
        }

        ServerLevel level = player.serverLevel();
        // A new mount is made for every sit. It is positioned before addFreshEntity so it appears
        // at the seat, and it carries the throne's front position so standing up lands the player
        // on the floor in front.
        SeatEntity cushion = new SeatEntity(ModEntities.SEAT.get(), level);
        Vec3 spot = seat.npcPos();
        cushion.moveTo(spot.x, spot.y, spot.z, seat.yaw(), 0f);
        cushion.setStandUpSpot(seat.frontPos());
        level.addFreshEntity(cushion);
        player.startRiding(cushion, true);
        // Face down the hall instead of into the backrest.
        Vec3 ahead = player.getEyePosition().add(seat.faces().getStepX() * 6, -0.4, seat.faces().getStepZ() * 6);
        player.lookAt(EntityAnchorArgument.Anchor.EYES, ahead);

        Fx.burst(level, Fx.dust(god.color, 1.2f), spot.add(0, 0.8, 0), 20, 0.4, 0.03);
        Fx.sound(level, spot, SoundEvents.ARMOR_EQUIP_GOLD.value(), 0.8f, 0.9f);

        GodData data = Powers.data(player);
        // The throne is "own" only when the player is a god and that god is this throne's god.
        // This choice switches the message wording, the reaction lines, and the HeroTrial call.
        boolean own = data.isGod() && data.god == god;
        player.displayClientMessage(
                Component.literal((own ? "Your" : god.displayName + "'s")
                        + " throne. Ichor flows three times faster while you sit. (Sneak to stand.)")
                        .withColor(god.color), true);

        reactToSitting(player, god, own);

        if (own) {
            HeroTrial.onThroneSat(player);
        }
        return true;
    }

    public static boolean isSeated(ServerPlayer player) {
        return player.getVehicle() instanceof SeatEntity;
    }

    /**
     * The throne whose piece was clicked: the seat block or the block behind it, at floor level
     * or one above.
     */
    @Nullable
    private static God throneAt(BlockPos pos) {
        for (God god : God.values()) {
            OlympusLayout.Seat seat = OlympusLayout.seat(god);
            if (seat == null) {
                continue;
            }
            // The backrest block is one step opposite the facing. For Poseidon's EAST-facing seat
            // at (-11,100,-12), the four matching blocks are (-11,100,-12), (-11,101,-12),
            // (-12,100,-12) and (-12,101,-12). The first god in God.values order that matches
            // wins.
            BlockPos back = seat.seat().relative(seat.faces().getOpposite());
            if (pos.equals(seat.seat()) || pos.equals(seat.seat().above())
                    || pos.equals(back) || pos.equals(back.above())) {
                return god;
            }
        }
        return null;
    }

    /**
     * The nearest free-acting god in range (no statues, scripted or courier gods), optionally
     * limited to one god.
     */
    @Nullable
    private static GodEntity nearestGod(ServerPlayer player, double range, @Nullable God only) {
        // The search box is a cube grown by range on every side, so a god near a corner can be
        // farther than range in straight-line distance.
        List<GodEntity> near = player.serverLevel().getEntitiesOfClass(GodEntity.class,
                player.getBoundingBox().inflate(range),
                g -> !g.isStatue() && !g.scripted && !g.courier
                        && (only == null || g.god() == only));
        GodEntity best = null;
        for (GodEntity g : near) {
            // The strict comparison keeps the earlier entity when two are equally close.
            if (best == null || g.distanceToSqr(player) < best.distanceToSqr(player)) {
                best = g;
            }
        }
        return best;
    }

    /** The nearest god comments on the player taking a throne. */
    private static void reactToSitting(ServerPlayer player, God god, boolean own) {
        // Any nearby god within 24 blocks can react, not just the throne's owner.
        GodEntity talker = nearestGod(player, 24, null);
        if (talker == null || talker.god() == null) {
            return;
        }
        God who = talker.god();
        // A dozing god is woken before speaking.
        if (talker.isDozing()) {
            talker.wakeUp(true);
        }
        String[] lines;
        if (!own) {
            lines = new String[] {
                    "That's not YOUR throne.",
                    "Bold. Very bold.",
                    "I'm telling " + (who == God.ZEUS ? "Hera" : "Zeus") + ".",
            };
        } else {
            // For the player's own throne, the lines depend on the speaking god, not on whose
            // throne it is.
            lines = switch (who) {
                case ZEUS -> new String[] { "Don't get too comfortable.",
                        "Mine's bigger. Just saying." };
                case HERA -> new String[] { "Sit up straight.",
                        "Hm. It almost suits you." };
                case HEPHAESTUS -> new String[] { "I welded that. You're welcome.",
                        "It's reinforced now. Mostly." };
                case APHRODITE -> new String[] { "Ooh, a throne look! Very regal. Very... acting." };
                case ARES -> new String[] { "Thrones are for people who don't fight. Just saying." };
                case DIONYSUS -> new String[] { "*hic* Looks comfy. Scoot over." };
                case HERMES -> new String[] { "Careful, the last one didn't get up." };
                case ATHENA -> new String[] { "Reading the codex while you sit would be very efficient." };
                default -> new String[] { "It's still warm. Don't think about it.",
                        "Suits you. Sort of." };
            };
        }
        // One line is picked uniformly from the chosen array. Every array has at least one entry,
        // so nextInt never receives zero.
        String line = lines[player.getRandom().nextInt(lines.length)];
        talker.setLookTarget(player);
        talker.sayBubble(line, 60);
        talker.flashExpression(own ? Expression.SMUG : Expression.SUSPICIOUS, 60);
        talker.playGesture(own ? Gesture.NOD : Gesture.POINT, 40);
        talker.setTalking(true);
        // The talking flag is cleared after 30, sooner than the 60 given to the bubble and the
        // expression.
        Scheduler.after(30, () -> talker.setTalking(false));
        Fx.burst(player.serverLevel(), ParticleTypes.NOTE, talker.position().add(0, 2.2, 0), 1, 0.1, 0);
    }
}
