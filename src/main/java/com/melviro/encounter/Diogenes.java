/*
 * Diogenes stands on a barrel placed beside a random living villager near the player. setup fails
 * when there is no villager, no ground within 40 blocks of the player, or the barrel cannot be
 * placed. tick pins him to the barrel top, asks the nearest player his question once (answered
 * through choose), plays idle lines, and counts how long the nearest player stands in front of
 * him. choose rewards the "No" answer with experience after a delay, while interact, poked and
 * propBroken only produce lines.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Scheduler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Diogenes stands on a barrel near a village with his lantern, asking whether you are
 * an honest man. "Yes" is what a liar would say; "No" confuses him and earns some
 * experience. Stand in front of him too long and he complains you're blocking his sun. */
final class Diogenes extends Encounter {
    private CharacterEntity dio;
    private BlockPos barrel;
    private Vec3 perch;
    private float yaw;
    private boolean asked;
    private int lineAt = 140, lineIdx, shade;
    /**
     * UUIDs of players already scolded, so each player gets the sunlight scolding and its award at
     * most once per encounter.
     */
    private final Set<UUID> scolded = new HashSet<>();

    Diogenes(ServerPlayer p, int met) { super("diogenes", p, met); }

    @Override boolean setup() {
        // find an actual villager and camp beside them
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class,
                player.getBoundingBox().inflate(56), LivingEntity::isAlive);
        if (villagers.isEmpty()) return false;
        Villager v = villagers.get(level.random.nextInt(villagers.size()));
        Vec3 g = groundAround(v.position(), level.random.nextFloat() * 360, 180, 3, 8,
                pos -> pos.distSqr(player.blockPosition()) < 1600);
        if (g == null) return false;
        barrel = BlockPos.containing(g);
        if (!prop(barrel, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP)))
            return false;
        spot = g;
        // He stands on the barrel block's top centre. tick() holds him there.
        perch = Vec3.atBottomCenterOf(barrel.above());
        yaw = yawToward(g, player.position());
        dio = actor("diogenes", perch, yaw, BodyPose.STAND, "Diogenes");
        // Without gravity, the per-tick setPos is all that keeps him at the perch height.
        dio.setNoGravity(true);                  // he is pinned on top of the barrel each tick
        hold(dio, EquipmentSlot.MAINHAND, new ItemStack(Items.LANTERN));
        dio.playGesture(Gesture.LANTERN);
        dio.setExpression(Expression.SUSPICIOUS);
        overhear("Somewhere in the village, someone is shouting: \"I'm looking for an HONEST man!\"");
        return true;
    }

    @Override void tick() {
        dio.setPos(perch.x, perch.y, perch.z);         // the barrel is his throne
        if (dio.gesture() == Gesture.NONE) dio.playGesture(Gesture.LANTERN);
        ServerPlayer near = nearest(dio, 16); if (near == null) return;
        // He turns to face the nearest player only every 10 ticks.
        if (age % 10 == 0) dio.setLookTarget(near);

        // The question is asked once, to the first player who comes within 5 blocks. Idle lines
        // share the timer with the question, which takes priority; they start once age reaches 140
        // and then come every 300 ticks.
        if (!asked && near.distanceTo(dio) < 5) {
            asked = true;
            say(dio, met == 0
                    ? "...You there. Are you an honest man?"
                    : "You again. Still honest? Or still lying about being honest?",
                    Expression.SUSPICIOUS, Gesture.NONE);
            choices(near, "Yes", "yes", "No", "no");
            lineAt = age + 300;
        } else if (age >= lineAt) {
            say(dio, IDLE[lineIdx++ % IDLE.length], Expression.BORED, Gesture.NONE);
            lineAt = age + 300;
        }

        // sunlight drama: standing close in front of him for a while gets a complaint, then a scolding
        Vec3 facing = Vec3.directionFromRotation(0, dio.homeYaw);
        Vec3 rel = near.position().subtract(dio.position());
        boolean inTheWay = rel.horizontalDistance() < 2.4
                && new Vec3(rel.x, 0, rel.z).normalize().dot(facing) > 0.5;
        // shade counts consecutive in-the-way ticks and drops to 0 as soon as the test fails. At
        // 20 ticks a second, the complaint comes after 2 seconds and the scolding after 6.5. A
        // different nearest player continues the same count.
        shade = inTheWay ? shade + 1 : 0;
        if (shade == 40) say(dio, "Could you move? You're blocking my sun.", Expression.BORED, Gesture.NONE);
        // scolded.add returns false for a UUID already present, so reaching 130 again gives no
        // second scolding. The complaint at 40 has no such guard and repeats with each new streak.
        if (shade == 130 && scolded.add(near.getUUID())) {
            say(dio, "Alexander the Great once asked what he could do for me. "
                    + "I said: stand out of my sunlight. He was VERY tall. You're also blocking it.",
                    Expression.ANGRY, Gesture.POINT);
            Awards.grant(near, "blocking_my_sun");
        }
    }

    private static final String[] IDLE = {
        "I'm looking for an honest man. Yes, with a lantern. Yes, in broad daylight. I KNOW.",
        "Everything I own fits in this barrel. Including me.",
        "I'm not homeless. I'm barrel-ful.",
    };

    @Override void choose(ServerPlayer p, String option) {
        if (option.equals("yes")) {
            say(dio, "Hm. That's EXACTLY what a liar would say.", Expression.SUSPICIOUS, Gesture.NONE);
        } else { // honest answer to the silly question earns the lesson
            say(dio, "FINALLY! An honest m- wait. So you lie. But you just told the truth about lying. ...Ugh. My head.",
                    Expression.SHOCKED, Gesture.FACEPALM);
            // The reward waits 90 ticks and is dropped if the encounter ends or the player
            // disconnects first; a "yes" answer gives nothing.
            Scheduler.after(90, () -> {
                if (ended || p.hasDisconnected()) return;
                say(dio, "Here. Some free wisdom. Everything's free. I own nothing.", Expression.NEUTRAL, Gesture.NONE);
                p.giveExperiencePoints(60);
                p.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.2f);
            });
        }
    }

    @Override InteractionResult interact(CharacterEntity c, ServerPlayer p) {
        String[] lines = {
            "Feel free to look around. Please don't look in the barrel.",
            "Buy something? I own nothing. Neither do you, philosophically.",
            "I'd offer you a seat, but this is my house.",
        };
        // The line is picked with the clicking player's random source.
        say(dio, lines[p.getRandom().nextInt(lines.length)], Expression.BORED, Gesture.NONE);
        return InteractionResult.CONSUME;
    }

    @Override void poked(CharacterEntity c, ServerPlayer p) {
        say(dio, "Ow. I'd hit you back, but I don't own a stick.", Expression.ANGRY, Gesture.NONE);
    }

    @Override boolean propBroken(ServerPlayer p, BlockPos pos) {
        say(dio, "That's my HOUSE.", Expression.FURIOUS, Gesture.POINT);
        return true;
    }
}
