/*
 * Runs a short scene in which a miserable gold-touched king stands ahead of the player, greets
 * whoever comes close, cycles idle lines and reacts to whatever the player right-clicks him with.
 * setup places the actor and up to three gold props beside him. tick handles particles, the
 * one-time greeting and the idle-line timer. interact takes one food item from the hand and
 * schedules two delayed steps: the golden-touch effects at 22 ticks, then at 70 ticks the gold
 * version is handed back. busyUntil, shared by tick and interact, silences him for 80 ticks after
 * each accepted meal, and the third meal ends the encounter through leave.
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * KING MIDAS: everything he touches turns to gold, and he is miserable about it. Feeding him food
 * turns it to gold and he gives it back; anything already golden is refused. The third meal ends
 * the encounter.
 */
final class Midas extends Encounter {

    /**
     * Idle lines, picked by lineIdx modulo the length, so the fifth line wraps back to the first.
     */
    private static final String[] IDLE = {
            "I touched my cat. She's a doorstop now.",
            "That's my butler. Well. WAS my butler.",
            "Never make wishes. ESPECIALLY golden ones.",
            "I'm so hungry I could eat a horse. A GOLDEN horse. No! Bad!"
    };
    private CharacterEntity midas;
    private boolean greeted;
    private int fed; // meals accepted
    /**
     * Age at which the next idle line is due; set 260 ticks after the greeting and after each idle
     * line.
     */
    private int lineAt;
    private int lineIdx;
    /**
     * Until age reaches this, tick says nothing and interact ignores clicks. It is set 80 ticks
     * ahead per meal, so a new meal cannot start before the previous meal's 70-tick step has run.
     */
    private int busyUntil;

    Midas(ServerPlayer player, int met) {
        super("midas", player, met);
    }

    @Override
    boolean setup() {
        // Ground 13 to 22 blocks ahead, with a filter that accepts every position; when none is
        // found, setup places nothing and returns false.
        Vec3 g = groundAhead(13, 22, pos -> true);
        if (g == null) {
            return false;
        }
        spot = g;
        float yaw = yawToward(g, player.position());
        midas = actor("midas", g, yaw, BodyPose.STAND, "King Midas");
        hold(midas, EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_APPLE));
        midas.setExpression(Expression.SAD);
        // A golden-block "butler" by the side: evidence.
        Vec3 side = new Vec3(Math.cos(Math.toRadians(yaw)), 0, Math.sin(Math.toRadians(yaw)));
        BlockPos butler = BlockPos.containing(g.add(side.scale(2.2)));
        // The upper block is stacked only when the lower prop was placed, so an upper block never
        // appears on its own.
        if (standable(butler) && prop(butler, Blocks.GOLD_BLOCK.defaultBlockState())) {
            prop(butler.above(), Blocks.GOLD_BLOCK.defaultBlockState());
        }
        BlockPos cat = BlockPos.containing(g.add(side.scale(-1.8)));
        if (standable(cat)) {
            prop(cat, Blocks.RAW_GOLD_BLOCK.defaultBlockState());
        }
        overhear("Somewhere nearby, someone wails: \"Not the SANDWICH! Why did it have to be the sandwich?!\"");
        return true;
    }

    @Override
    void tick() {
        if (age % 12 == 0) {
            Fx.burst(level, ParticleTypes.WAX_ON, midas.position().add(0, 1.2, 0), 2, 0.5, 0.02);
        }
        lookAtNearest(midas, 14);
        ServerPlayer near = nearest(midas, 20);
        // Particles and head turning above keep running, but speech waits while no player is
        // within 20 blocks or during the post-meal busy window.
        if (near == null || age < busyUntil) {
            return;
        }
        // The greeting happens once, when the nearest player comes within 9 blocks; met == 0 picks
        // the first-meeting line.
        if (!greeted && near.distanceTo(midas) < 9) {
            greeted = true;
            say(midas, met == 0
                    ? "Stranger! PLEASE! Do you have any food? Anything! ...Except gold. Please NOT gold."
                    : "YOU! The food person! Please tell me you brought more food.",
                    Expression.WORRIED, Gesture.GASP);
            hint(near, "(Hold some food and right-click King Midas.)");
            lineAt = age + 260;
        } else if (greeted && age >= lineAt) {
            say(midas, IDLE[lineIdx++ % IDLE.length], Expression.SAD, Gesture.NONE);
            lineAt = age + 260;
        }
    }

    /**
     * Already-golden items. Golden apples and carrots also carry the food component, so they must
     * be tested separately for interact to refuse them.
     */
    private static boolean golden(ItemStack s) {
        return s.is(Items.GOLDEN_APPLE) || s.is(Items.ENCHANTED_GOLDEN_APPLE) || s.is(Items.GOLDEN_CARROT)
                || s.is(Items.GLISTERING_MELON_SLICE) || s.is(Items.GOLD_NUGGET)
                || s.is(Items.GOLD_INGOT) || s.is(Items.GOLD_BLOCK) || s.is(Items.RAW_GOLD);
    }

    /**
     * Plain apple, carrot and melon slice become their gold counterparts. Any other food becomes 3
     * nuggets named "Formerly " followed by the food's display name.
     */
    private static ItemStack goldify(ItemStack food) {
        if (food.is(Items.APPLE)) {
            return new ItemStack(Items.GOLDEN_APPLE);
        }
        if (food.is(Items.CARROT)) {
            return new ItemStack(Items.GOLDEN_CARROT);
        }
        if (food.is(Items.MELON_SLICE)) {
            return new ItemStack(Items.GLISTERING_MELON_SLICE);
        }
        return named(Items.GOLD_NUGGET, 3, "Formerly " + food.getHoverName().getString(), "It was lunch. Now it's jewellery.");
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer player) {
        if (age < busyUntil) {
            return InteractionResult.CONSUME;
        }
        ItemStack held = player.getMainHandItem();
        // Refusals are tested in order: an empty hand first, then gold, then the inedible
        // fallback. A gold ingot, which is not food, therefore gets the gold line rather than the
        // inedible one.
        if (held.isEmpty() || !held.has(DataComponents.FOOD) || golden(held)) {
            if (held.isEmpty()) {
                say(midas, "DON'T! Don't touch me! The last person I high-fived is a doorstop now.",
                        Expression.PANIC, Gesture.HEAD_SHAKE);
            } else if (golden(held)) {
                say(midas, "Is that GOLD? Get it AWAY from me.", Expression.ANGRY, Gesture.HEAD_SHAKE);
            } else {
                say(midas, "Is that edible? It doesn't LOOK edible. ...I'm not licking it.",
                        Expression.SUSPICIOUS, Gesture.NONE);
            }
            return InteractionResult.CONSUME;
        }
        // The result is computed before consume, because taking the last item leaves the held
        // stack empty and goldify would no longer see the food.
        ItemStack result = goldify(held);
        held.consume(1, player);
        busyUntil = age + 80;
        // n keeps the count before this meal (0 for the first) to choose the sigh. fed is already
        // incremented, so the 70-tick step of the third meal sees fed == 3.
        int n = fed++;
        say(midas, "Oh, THANK you! Finally, some f-", Expression.HAPPY, Gesture.EAT);
        Scheduler.after(22, () -> {
            if (ended) {
                return;
            }
            // THE TOUCH: eating turns to gold in his hands.
            sound(midas.position(), SoundEvents.ARMOR_EQUIP_GOLD.value(), 1.2F, 0.8F);
            sound(midas.position(), SoundEvents.ANVIL_LAND, 0.35F, 2.0F);
            Fx.burst(level, ParticleTypes.WAX_ON, midas.position().add(0, 1.5, 0), 30, 0.4, 0.1);
            // The sigh depends on n: 0 and 1 get their own lines, and 2 or more gets the pattern
            // line.
            String sigh = n == 0 ? "...Oh, come ON." : n == 1
                    ? "Please tell me that was soup. ...It's gold soup. Of course it is."
                    : "I'm starting to see a pattern here.";
            say(midas, sigh, Expression.SAD, Gesture.FACEPALM);
        });
        Scheduler.after(70, () -> {
            // If the player has disconnected, the item is not tossed, and neither the award nor
            // the gossip happens.
            if (ended || player.hasDisconnected()) {
                return;
            }
            say(midas, "Here. You have it. I can't eat it.", Expression.SAD, Gesture.NONE);
            toss(midas, player, result);
            Awards.grant(player, "midas_touch");
            VillagerLife.gossip(level.getServer(), player, "fed King Midas. It did not go well");
            // The farewell follows 60 ticks later, unless the encounter has already ended.
            if (fed >= 3) {
                Scheduler.after(60, () -> {
                    if (!ended) {
                        say(midas, "I'm going to go lie down. On a golden bed. It's VERY uncomfortable.",
                                Expression.SAD, Gesture.NONE);
                    }
                });
                leave(160);
            }
        });
        return InteractionResult.CONSUME;
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer player) {
        say(midas, "Careful! If you touch me, you'll- oh. That was your sleeve. Phew. Nice sleeve.",
                Expression.PANIC, Gesture.SWEAT);
    }

    @Override
    boolean propBroken(ServerPlayer player, BlockPos pos) {
        // pos is not checked, so breaking the cat block also gets the butler complaint.
        say(midas, "Hey! That's my BUTLER! ...He's only gold-plated anyway. Hollow inside. Like my soul.",
                Expression.ANGRY, Gesture.POINT);
        return true;
    }
}
