/*
 * Moves the stack in a player's main hand to another player through a scripted visit by a courier
 * god. send refuses a self-send, an empty hand or a call during cooldown. Otherwise it copies the
 * stack, empties the hand, stores the next allowed game time in the sender's GodData and hands a
 * Visits.Script to Visits.startScripted. The script gives the parcel at visit age 60. Its end hook
 * hands the parcel over if the visit stops before that, and send itself gives it directly when the
 * visit cannot start.
 */
package com.melviro.cutscene;

import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Powers;
import com.melviro.world.WorldState;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;

import org.jetbrains.annotations.Nullable;

/**
 * Sends the held item to another player. Hermes (or another living god as
 * courier) visits the recipient, hands over the parcel, comments on it and
 * reads out the note. If the visit can't run, the item is given directly.
 */
public final class Parcels {
    /**
     * Counted in game ticks against getGameTime; a send at tick 1000 blocks further sends until
     * tick 1900.
     */
    private static final long COOLDOWN = 900; // 45 s
    private Parcels() {
    }

    /** Returns null on success, else the refusal message. */
    public static @Nullable String send(ServerPlayer from, ServerPlayer to, String note) {
        if (from == to) {
            return "Hermes doesn't do returns to sender. Or to self.";
        }
        ItemStack held = from.getMainHandItem();
        if (held.isEmpty()) {
            return "Hold the thing you want to send.";
        }
        GodData d = Powers.data(from);
        long now = from.level().getGameTime();
        // parcel_next holds the first tick at which sending is allowed again, written below after
        // each accepted send.
        if (now < d.vars.getLong("parcel_next")) {
            return "Hermes needs a minute. He's VERY busy. (Try again in a bit.)";
        }
        God courier = courier(from);
        // The copy must be taken before the count is zeroed, or the parcel would be an empty
        // stack; zeroing the held stack takes the item out of the sender's hand.
        ItemStack parcel = held.copy();
        held.setCount(0);
        // The cooldown and the award apply as soon as the item leaves the hand, whether or not the
        // visit starts.
        d.vars.putLong("parcel_next", now + COOLDOWN);
        Awards.grant(from, "special_delivery");
        String sender = from.getGameProfile().getName();
        // Text used in every message: a stack of 16 torches reads as 16x followed by the name, a
        // single item as just the name.
        String what = parcel.getCount() > 1 ? parcel.getCount() + "x " + parcel.getHoverName().getString()
                : parcel.getHoverName().getString();
        from.sendSystemMessage(
                Component.literal("📦 Parcel for " + to.getGameProfile().getName() + ": " + what + ". "
                        + courier.displayName + " is on it.").withColor(courier.color));
        // startScripted returns whether the visit began. The anonymous Script captures parcel,
        // sender, note, courier, to and from, so delivery can happen later from its callbacks.
        boolean ok = Visits.startScripted(to, courier, new Visits.Script() {
            // Set once the parcel has been handed over, so end never gives it a second time.
            boolean delivered;

            @Override
            public boolean beat(Visits.Visit v, int age) {
                ServerPlayer p = v.player;
                // Timeline in visit ages: greeting at 18, parcel and comment at 60, note at 110
                // when present, farewell at 110 without a note or at 160 with one.
                if (age == 18) {
                    v.say("Package for " + p.getGameProfile().getName() + "! From " + sender + ".",
                            Expression.HAPPY, Gesture.WAVE);
                }
                if (age == 60) {
                    delivered = true;
                    Visits.toss(p, v.entity, parcel);
                    v.say(Parcels.opinion(parcel), Expression.SMUG, Gesture.NONE);
                }
                if (age == 110 && !note.isBlank()) {
                    v.say("There's a note. It says: '" + note + "'", Expression.NEUTRAL, Gesture.READ_SCROLL);
                }
                // Without a note, the farewell takes the note's slot at 110, so the visit does not
                // pause on an empty beat.
                if (age == (note.isBlank() ? 110 : 160)) {
                    v.say(courier == God.HERMES ? "Sign here. ...Kidding. Bye!"
                            : "Hermes is busy, so I'm covering. Don't tell him. Bye!", Expression.HAPPY, Gesture.WAVE);
                }
                // Reports true from age 140 without a note, or 190 with one, thirty ticks after
                // the farewell.
                return age >= (note.isBlank() ? 140 : 190);
            }

            @Override
            public void end(Visits.Visit v) {
                // If beat reached age 60, the parcel is already out, so nothing more is done here.
                if (delivered) {
                    return;
                }
                delivered = true; // courier trouble — the mail arrives by other means
                // Fallback order is the recipient if still online, otherwise the sender.
                // Inventory.add returns false when the stack does not fully fit, and what is left
                // of it is then dropped at that player's feet.
                if (!to.hasDisconnected()) {
                    if (!to.getInventory().add(parcel)) {
                        to.drop(parcel, false);
                    }
                    to.sendSystemMessage(
                            Component.literal("📦 " + courier.displayName + " stuffed a parcel from " + sender
                                    + " in your pocket and left. (" + what + ")").withColor(courier.color));
                } else if (!from.hasDisconnected()) { // undeliverable — back to sender
                    if (!from.getInventory().add(parcel)) {
                        from.drop(parcel, false);
                    }
                    from.sendSystemMessage(
                            Component.literal("📦 Return to sender: " + what + ".").withColor(courier.color));
                }
            }
        });
        if (!ok) { // visit couldn't start: deliver directly, with a summary card
            if (!to.getInventory().add(parcel)) {
                to.drop(parcel, false);
            }
            to.sendSystemMessage(
                    Component.literal("📦 A parcel from " + sender + " appears in your pocket: " + what + "."
                            + (note.isBlank() ? "" : " The note says: '" + note + "'")).withColor(courier.color));
        }
        return null;
    }

    /**
     * Chooses who delivers: Hermes when alive, else the first living god among Athena, Apollo,
     * Hestia and Zeus in that order, else the first living god in enum order.
     */
    private static God courier(ServerPlayer from) {
        WorldState state = WorldState.get(from.server);
        if (state.isAlive(God.HERMES)) {
            return God.HERMES;
        }
        for (God g : new God[]{God.ATHENA, God.APOLLO, God.HESTIA, God.ZEUS}) { // preferred stand-ins
            if (state.isAlive(g)) {
                return g;
            }
        }
        for (God g : God.values()) { // otherwise any living god
            if (state.isAlive(g)) {
                return g;
            }
        }
        // When no god is alive, Hermes is still named, so callers always get a courier for the
        // name and colour.
        return God.HERMES;
    }

    // The courier's comment on the parcel.
    private static String opinion(ItemStack s) {
        // Checks run top to bottom and the first match wins. For example, a diamond sword matches
        // none of the item lists before the SwordItem test, so it gets the weapon remark.
        if (s.is(Items.DIRT) || s.is(Items.COARSE_DIRT) || s.is(Items.COBBLESTONE) || s.is(Items.GRAVEL)) {
            return "It's... dirt. They sent you dirt. I carried this ACROSS THE WORLD.";
        }
        if (s.is(Items.ROTTEN_FLESH) || s.is(Items.POISONOUS_POTATO) || s.is(Items.SPIDER_EYE)) {
            return "Is this a gift or a threat? It smells like a threat.";
        }
        if (s.is(Items.DIAMOND) || s.is(Items.EMERALD) || s.is(Items.NETHERITE_INGOT)
                || s.is(Items.DIAMOND_BLOCK)) {
            return "Ooh, shiny! Can I keep it? No? Fine.";
        }
        if (s.is(Items.CAKE) || s.is(Items.COOKIE) || s.is(Items.PUMPKIN_PIE)) {
            return "I may have eaten a small piece. Tax.";
        }
        if (s.is(Items.WHEAT_SEEDS) || s.is(Items.STICK)) {
            // Uses the stack's display name in lower case, so a renamed stick shows its custom
            // name.
            return "One whole " + s.getHoverName().getString().toLowerCase() + ". Wow. Generous.";
        }
        if (s.getItem() instanceof SwordItem || s.getItem() instanceof AxeItem) {
            return "A weapon. Is this a gift or a hint?";
        }
        if (s.is(Items.POPPY) || s.is(Items.DANDELION) || s.is(Items.ROSE_BUSH)) {
            return "Flowers! Aww. Somebody likes you.";
        }
        if (s.is(Items.EGG)) {
            return "An egg. I'm not asking.";
        }
        return "Here you go! Handle with care. I didn't.";
    }
}
