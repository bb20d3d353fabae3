/*
 * Runs a recurring performance review for a player who is a god, using counters stored in that
 * player's GodData vars. `due` arms the first review on its first call and afterwards reports when
 * the stored "review_next" time has passed. `start` picks another living god as reviewer and works
 * out each counter's change since the last "rv_" snapshot. It then launches a scripted visit and,
 * only if that launches, reschedules the next review and takes a new snapshot. The script `beat`
 * speaks a line at fixed visit ages, and `verdict` turns the one-to-five star rating into chat,
 * sounds and tossed items.
 */
package com.melviro.cutscene;

import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Powers;
import com.melviro.registry.ModItems;
import com.melviro.registry.ModSounds;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * The periodic performance review. Another living god rates the player out of five stars
 * for what happened since the last review, then hands out a raise, ambrosia or a written warning.
 */
public final class Review {

    private Review() {}

    /**
     * FIRST is the delay after the first `due` call and EVERY the gap between later reviews;
     * `start` adds EVERY to the level's game time, so both count in game ticks.
     */
    private static final long FIRST = 30000L;
    private static final long EVERY = 60000L;
    /**
     * Cap on the "raise" var; each four- or five-star review adds 10, so a player starting at 0
     * reaches the cap after three such reviews.
     */
    private static final int MAX_RAISE = 30;

    /** Returns true once the next review is due; the very first call only schedules it. */
    public static boolean due(ServerPlayer p, GodData d, long now) {
        // A missing key reads as 0, which marks a player never scheduled. The first call sets the
        // first review FIRST ticks out and snapshots the counters so that review counts only from
        // here.
        long at = d.vars.getLong("review_next");
        if (at == 0L) {
            d.vars.putLong("review_next", now + FIRST);
            snapshot(p, d, stats(p, d));
            return false;
        }
        return now >= at;
    }

    /** A living god other than the one being reviewed, preferring the listed ones. */
    private static @Nullable God reviewer(WorldState s, @Nullable God self) {
        // Athena is tried first because `beat` gives her the HR greeting; the reviewed player's
        // own god is always skipped.
        for (God g : new God[] {
            God.ATHENA, God.HERA, God.ZEUS, God.HERMES, God.APOLLO
        }) {
            if (g != self && s.isAlive(g)) return g;
        }
        // Falls back to any other living god and returns null when none is alive, which makes
        // `start` refuse.
        for (God g : God.values()) {
            if (g != self && s.isAlive(g)) return g;
        }
        return null;
    }

    private record Numbers(
            int worshippers, int answered, int ignored, int burnt, int starTotal, int kills, int deaths, int jumps) {
        /**
         * Starts from 1 and clamps to 1..5. Example: 5 worshippers (+2), 3 answered vs 1 ignored
         * (+1), 12 kills (+1), no deaths (+1), 2 offerings with 9 stars (+1) gives 7, clamped to
         * 5. One or two deaths neither add nor subtract.
         */
        int stars() {
            int score = 0;
            if (worshippers >= 1) score++;
            if (worshippers >= 5) score++;
            if (answered > ignored) score++;
            if (kills >= 10) score++;
            if (deaths == 0) score++;
            if (deaths >= 3) score--;
            // Tests for an average of at least four stars per offering without dividing; the burnt
            // > 0 check stops zero offerings from scoring.
            if (burnt > 0 && starTotal >= burnt * 4) score++;
            return Math.max(1, Math.min(5, 1 + score));
        }
    }

    /** Raw counters, in the same order as KEYS. */
    private static int[] stats(ServerPlayer p, GodData d) {
        // Lifetime values, made up of GodData vars and vanilla player stats. They must stay in
        // KEYS order because `snapshot` and `start` pair them by index.
        return new int[] {
            d.vars.getInt("prayers_answered"),
            d.vars.getInt("prayers_ignored"),
            d.vars.getInt("offerings_burnt"),
            d.vars.getInt("offering_stars"),
            p.getStats().getValue(Stats.CUSTOM.get(Stats.MOB_KILLS)),
            p.getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS)),
            p.getStats().getValue(Stats.CUSTOM.get(Stats.JUMP))
        };
    }

    /**
     * Worshippers are not here because `start` uses the current faith level, not a change since
     * the last review.
     */
    private static final String[] KEYS = {"answered", "ignored", "burnt", "stars", "kills", "deaths", "jumps"};

    /** Snapshot the counters so the NEXT review only counts what happened since THIS one. */
    private static void snapshot(ServerPlayer p, GodData d, int[] now) {
        // Stores each counter under "rv_" plus its key, for example "rv_kills".
        for (int i = 0; i < KEYS.length; i++) d.vars.putInt("rv_" + KEYS[i], now[i]);
    }

    /** Start a review visit with the stats since the last snapshot. */
    public static boolean start(ServerPlayer p) {
        GodData d = Powers.data(p);
        // Refuses for players who are not gods and while another visit is running, so `start`
        // reports false.
        if (!d.isGod() || Visits.visiting(p)) return false;
        WorldState state = WorldState.get(p.server);
        God g = reviewer(state, d.god);
        if (g == null) return false;
        int[] now = stats(p, d);
        int[] delta = new int[now.length];
        // The change since the last snapshot, floored at 0 in case a counter falls below its saved
        // value. Example: snapshot kills 40, now 52, delta 12.
        for (int i = 0; i < now.length; i++) delta[i] = Math.max(0, now[i] - d.vars.getInt("rv_" + KEYS[i]));
        Numbers n = new Numbers(
                state.faith(p.getUUID()), delta[0], delta[1], delta[2], delta[3], delta[4], delta[5], delta[6]);
        // The lambda captures `n`, so every line of the visit uses the numbers fixed here.
        boolean ok = Visits.startScripted(p, g, (v, age) -> beat(v, age, n));
        // Reschedules and snapshots only when the visit really starts, so a refused start leaves
        // the review due and the counters still building up.
        if (ok) {
            d.vars.putLong("review_next", p.level().getGameTime() + EVERY);
            snapshot(p, d, now);
        }
        return ok;
    }

    private static boolean beat(Visits.Visit v, int age, Numbers n) {
        ServerPlayer p = v.player;
        // Only Athena reads the HR greeting; any other reviewer says it is standing in for her.
        boolean hr = v.god == God.ATHENA;
        int stars = n.stars();
        // Each case runs on the call whose age equals it, and all other ages do nothing. The
        // rating is revealed at 355, after the drumroll at 295.
        switch (age) {
            case 18 ->
                v.say(
                        hr
                                ? "Knock knock! It's HR. Time for your quarterly performance review!"
                                : "Knock knock! Athena's... busy. So I'm doing your performance review. Hooray.",
                        Expression.HAPPY,
                        Gesture.READ_SCROLL);
            case 85 ->
                v.say(
                        worship(n.worshippers),
                        n.worshippers == 0 ? Expression.SUSPICIOUS : Expression.HAPPY,
                        Gesture.READ_SCROLL);
            case 155 ->
                v.say(
                        prayers(n),
                        n.ignored > n.answered ? Expression.WORRIED : Expression.NEUTRAL,
                        Gesture.READ_SCROLL);
            case 225 ->
                v.say(
                        fighting(n),
                        n.deaths >= 3 ? Expression.AWKWARD : Expression.NEUTRAL,
                        Gesture.READ_SCROLL);
            case 295 -> {
                v.say("And your final rating is...", Expression.SUSPICIOUS, Gesture.THINK);
                p.playNotifySound(ModSounds.DRUMROLL.get(), SoundSource.MASTER, 0.9f, 1f);
            }
            case 355 -> verdict(v, stars);
            case 440 ->
                v.say(
                        stars >= 3 ? "Same time next quarter! Keep up the... work!" : "Try harder! Or at all! Bye!",
                        Expression.HAPPY,
                        Gesture.WAVE);
            default -> {}
        }
        // Reports true once age reaches 490, fifty ticks after the farewell line.
        return age >= 490;
    }

    private static String worship(int w) {
        if (w == 0) return "Worshippers: zero. Not even your mum?";
        if (w < 3) return "Worshippers: " + w + ". It's a start. A small, sad start.";
        if (w < 6) return "Worshippers: " + w + ". A respectable little cult!";
        return "Worshippers: " + w + ". Look at you, with a whole congregation!";
    }

    private static String prayers(Numbers n) {
        String s;
        if (n.answered == 0 && n.ignored == 0) s = "Prayers answered: none. Mostly because nobody prayed. Awkward.";
        else if (n.ignored > n.answered) s = "Prayers answered: " + n.answered + ". Ignored: " + n.ignored
                + ". The mortals are drafting a strongly worded tablet.";
        else s = "Prayers answered: " + n.answered + ". Ignored: " + n.ignored + ". The mortals are cautiously optimistic!";
        if (n.burnt > 0) {
            // Float division gives a fractional average; for example, 9 stars over 2 offerings
            // prints "4.5".
            float avg = (float) n.starTotal / n.burnt;
            s += " Offerings burnt: %d, averaging %.1f stars.".formatted(n.burnt, avg);
        }
        return s;
    }

    private static String fighting(Numbers n) {
        String s;
        if (n.kills == 0) s = "Monsters smitten: zero. The monsters are fine. Thriving, even.";
        else if (n.kills < 10) s = "Monsters smitten: " + n.kills + ". Adequate smiting.";
        else s = "Monsters smitten: " + n.kills + ". Excellent smiting. Very on-brand.";
        if (n.deaths == 0) s += " Deaths: zero. Very divine.";
        else if (n.deaths < 3) s += " Deaths: " + n.deaths + ". We'll call those 'tactical naps'.";
        else s += " Deaths: " + n.deaths + ". Gods are NOT supposed to die that much.";
        // The jump remark appears only above 600 jumps in the period.
        if (n.jumps > 600) s += " Also, you jumped " + n.jumps + " times. Is that... cardio?";
        return s;
    }

    private static void verdict(Visits.Visit v, int stars) {
        ServerPlayer p = v.player;
        GodData d = Powers.data(p);
        // `stars` is always 1..5 from `Numbers.stars`, so the empty-star count is never negative;
        // 3 gives three filled and two empty stars.
        String rating = "★".repeat(stars) + "☆".repeat(5 - stars);
        String text =
                switch (stars) {
                    case 5 -> rating + " Employee of the Month! We'll hang your portrait. (We'll need a wall.)";
                    case 4 -> rating + " Exceeds expectations! Here's a raise. Don't spend it all at once.";
                    case 3 -> rating + " Meets expectations. Here's a gift card.";
                    case 2 -> rating + " Needs improvement. Here's a written warning. It's mostly doodles.";
                    // Reached only by a rating of 1.
                    default -> rating + " ...We need to talk. Here's a written warning. And a pamphlet.";
                };
        // The face, gesture and sound use the same three bands as the rewards below: 4–5, 3, and
        // 1–2.
        Expression face = stars >= 4 ? Expression.HAPPY : stars == 3 ? Expression.NEUTRAL : Expression.AWKWARD;
        v.say(text, face, stars >= 4 ? Gesture.CLAP : stars == 3 ? Gesture.NOD : Gesture.SHRUG);
        p.sendSystemMessage(Component.literal("✦ Performance review: ")
                .withColor(v.god.color)
                .append(Component.literal("★".repeat(stars)).withColor(0xFFD23F))
                .append(Component.literal("☆".repeat(5 - stars)).withColor(0x6A6A6A)));
        p.playNotifySound(
                stars >= 4 ? ModSounds.FANFARE.get() : stars == 3 ? ModSounds.HARP.get() : ModSounds.SAD_TROMBONE.get(),
                SoundSource.MASTER,
                0.9f,
                1f);
        // The consequence scales with the rating.
        if (stars >= 4) {
            // Below the cap the raise grows by 10 and is clamped at MAX_RAISE (20 becomes 30). At
            // the cap, two ambrosia are given instead.
            int raise = d.vars.getInt("raise");
            if (raise < MAX_RAISE) {
                d.vars.putInt("raise", Math.min(MAX_RAISE, raise + 10));
                // Only this branch sets `d.dirty`; the "review_next" and snapshot writes in
                // `start` do not.
                d.dirty = true;
                p.sendSystemMessage(Component.literal("✦ Raise: +10 max ichor.").withColor(0xFFD23F));
            } else {
                p.sendSystemMessage(Component.literal("(You're at the top of the pay scale. Have some ambrosia instead.)")
                        .withColor(0xA0A0A0));
                give(v, new ItemStack(ModItems.AMBROSIA.get(), 2));
            }
            // A five-star review gets its raise or ambrosia plus this named ambrosia.
            if (stars == 5)
                give(v, named(
                        new ItemStack(ModItems.AMBROSIA.get(), 2),
                        "Employee of the Month Ambrosia",
                        "Chew thoroughly. (It's in your contract.)"));
        } else if (stars == 3) {
            give(v, named(
                    new ItemStack(ModItems.AMBROSIA.get()),
                    "Ambrosia Gift Card",
                    "Valid for one (1) ambrosia. This is it. This is the ambrosia."));
        } else {
            // Ratings of 1 and 2 get the warning book, and a rating of 1 also gets the pamphlet.
            give(v, warning(p, v.god));
            if (stars == 1) give(v, named(
                    new ItemStack(Items.PAPER),
                    "Pamphlet: So You've Disappointed Olympus",
                    "Step 1: Don't."));
        }
        // Granted after every verdict, whatever the rating.
        Awards.grant(p, "performance_review");
    }

    private static void give(Visits.Visit v, ItemStack stack) {
        // Items are tossed from the visiting god entity to the player.
        Visits.toss(v.player, v.entity, stack);
    }

    private static ItemStack named(ItemStack stack, String name, String lore) {
        // Changes and returns the same stack. Italic is turned off because custom item names show
        // italic by default, and the lore is a single grey line.
        stack.set(
                DataComponents.CUSTOM_NAME,
                Component.literal(name)
                        .withStyle(s -> s.withItalic(false).withColor(0xFFD23F)));
        stack.set(
                DataComponents.LORE,
                new ItemLore(List.of(Component.literal(lore).withColor(0xA0A0A0))));
        return stack;
    }

    private static ItemStack warning(ServerPlayer p, God from) {
        String name = p.getGameProfile().getName();
        List<Filterable<Component>> pages = new ArrayList<>();
        // Each page is wrapped with passThrough, so it has no separate filtered text.
        pages.add(Filterable.passThrough(Component.literal(
                "WRITTEN WARNING\n\n"
                        + "Dear "
                        + name
                        + ",\n\nIt has come to the Council's attention that you have been Doing Your Best.\n\n"
                        + "Please do better than your best.")));
        pages.add(Filterable.passThrough(Component.literal(
                "Areas for improvement:\n\n"
                        + "- Smiting\n- Miracles\n- Punctuality\n- Everything else\n\n"
                        + "Signed,\n"
                        + from.displayName
                        + "\n(HR)")));
        pages.add(Filterable.passThrough(Component.literal(
                "(The rest of this page is a drawing of Zeus with a moustache. Nobody knows who drew it. "
                        + "It was Hermes.)")));
        // Generation 0 marks an original rather than a copy, and the last argument flags the pages
        // as already resolved.
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(
                DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(
                        Filterable.passThrough("Written Warning"), from.displayName + " (HR)", 0, pages, true));
        return book;
    }
}
