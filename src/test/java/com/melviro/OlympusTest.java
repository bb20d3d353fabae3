/*
 * Drives one booted game through its console as the god Apollo on Olympus, checking the gods'
 * council, Apollo's throne, the hero trial and the council meeting. The static main is booted
 * once, and every test shares its world and player, so the order annotations matter: the throne
 * test removes Apollo and then revives the council before the later tests run. until() advances
 * time in 50-tick steps while watching the output for a line, and dev() fetches the player whose
 * data the tests read and change.
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melviro.entity.SeatEntity;
import com.melviro.god.God;
import com.melviro.power.Powers;
import com.melviro.world.ModDimensions;
import com.melviro.world.OlympusLayout;
import com.melviro.world.WorldState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Sheep;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Life on Olympus, as the god Apollo standing in the hall (one boot for the class). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OlympusTest {
    /**
     * Shared by every test, so any state one test leaves behind is what the next one starts from.
     */
    static Main main;

    @BeforeAll
    static void boot() {
        main = Main.boot();
        main.run("/pantheon setgod Dev apollo");
        main.run("/pantheon olympus");
        // The first test reads the entity list without ticking, so these 200 ticks run before it.
        main.run("tick 200");
    }

    /** Ticks in steps of 50 until the output holds {@code needle} (at most {@code max} ticks); answers the output. */
    static String until(String needle, int max) {
        StringBuilder out = new StringBuilder();
        // The output collects across steps, and the check runs before each step, so the loop stops
        // at the first step whose output holds the needle; with max 1500 that is at most 30 steps
        // of 50 ticks.
        for (int t = 0; t < max && !out.toString().contains(needle); t += 50) out.append(main.run("tick 50"));
        assertTrue(out.toString().contains(needle), needle + " missing from:\n" + out);
        return out.toString();
    }

    /**
     * Takes the first entry of the player list.
     */
    static ServerPlayer dev() { return main.server().getPlayerList().getPlayers().get(0); }

    @Test @Order(1)
    void councilSitsGossipsAndAnswers() {
        String seen = main.run("entities");
        // The leading space and the registry id in brackets make each god match as a whole entity
        // line.
        for (God g : God.values()) assertTrue(seen.contains(" " + g.displayName + " [melviro:god]"), seen);
        // a gossip scene: bubbles from two different gods, not idle noises
        Matcher m = Pattern.compile("\\[bubble\\] (\\w+): (?!\\*|Zzz)").matcher(main.run("tick 3000"));
        java.util.Set<String> speakers = new java.util.HashSet<>();
        while (m.find()) speakers.add(m.group(1));
        // The set removes repeated speakers, so this asks for two different gods over 3000 ticks.
        assertTrue(speakers.size() >= 2, "speakers " + speakers);

        assertTrue(main.run("interact Hermes").contains("[chat] Hermes: "));
        String poke = main.run("attack Hermes");
        assertTrue(poke.contains("[Poke the Pantheon]") && poke.contains("[chat] Hermes: "), poke);
        String sulk = main.run("interact Hermes");
        // The (?s) flag lets the dots cross line breaks, so any one of these sulking openings
        // anywhere in the reply passes.
        assertTrue(sulk.matches("(?s).*Hermes: (Hmph|I'm not talking|\\*pointedly|Poke me again|I'm still annoyed).*"), sulk);
    }

    @Test @Order(2)
    void ownThroneSeatsAndRegeneratesIchorFaster() {
        BlockPos seat = OlympusLayout.seat(God.APOLLO).seat();
        String useon = "useon " + seat.getX() + " " + seat.getY() + " " + seat.getZ();
        // While Apollo is still seated, using his throne only gets this refusal.
        assertTrue(main.run(useon).contains("Apollo is sitting there. And glaring at you."));

        // as after the hiring trial: Apollo's place is Dev's now; the council lets the dead god go
        WorldState.get(main.server()).markReplaced(God.APOLLO, "Dev");
        main.run("tick 100");
        // After 100 ticks, Apollo is no longer in the entity list.
        assertFalse(main.run("entities").contains(" Apollo [melviro:god]"));

        // d is read again after ticking, so these checks rely on it being the player's live data.
        var d = Powers.data(dev());
        d.ichor = 0;
        main.run("tick 40");
        // Baseline: ichor regained in 40 ticks while standing, starting from zero.
        float standing = d.ichor;
        assertTrue(main.run(useon).contains("[actionbar] Your throne. Ichor flows three times faster"));
        assertTrue(dev().getVehicle() instanceof SeatEntity);
        d.ichor = 0;
        main.run("tick 40");
        // The bound 2.5 leaves slack below the promised three times; if standing gave 2.0, seated
        // must give more than 5.0.
        assertTrue(d.ichor > 2.5f * standing, standing + " -> " + d.ichor);

        main.run("key sneak 2");
        main.run("tick 2");
        // Holding sneak for 2 ticks gets the player off the seat.
        assertFalse(dev().isPassenger());

        // Brings Apollo back so the later tests again have the full council.
        assertTrue(main.run("/pantheon revive").contains("The Council of Olympus has been miraculously revived."));
        assertTrue(main.run("entities").contains(" Apollo [melviro:god]"));
    }

    @Test @Order(3)
    void heroTrialEndsAsTheVerdictSays() {
        // Before any /pantheon judge, a verdict is refused.
        assertTrue(main.run("/verdict smite").contains("There's no case waiting for a verdict right now."));
        // Each pair holds a verdict command and a line that must appear in the 300 ticks after it.
        String[][] verdicts = {{"pardon", "PARDONED!"}, {"smite", "Smiting it is!"},
                {"chicken", "A CHICKEN? ...Ha! Yes! Do it!"}, {"stables", "To the stables of Augeas with you!"}};
        for (String[] v : verdicts) {
            main.run("/pantheon judge");
            until("[Pardon](/verdict pardon)  [Smite](/verdict smite)  [Chicken](/verdict chicken)", 1500);
            String said = main.run("/verdict " + v[0]);
            // Only a pardon also answers at once with this advancement.
            if (v[0].equals("pardon")) assertTrue(said.contains("[Order in the Court]"), said);
            String after = main.run("tick 300");
            assertTrue(after.contains(v[1]), after);
            if (v[0].equals("chicken")) {
                assertTrue(after.contains("[Poultry Justice]"), after);
                // The chicken verdict leaves a chicken named as the former hero.
                assertTrue(main.run("entities").contains("(formerly a hero) [minecraft:chicken]"));
            }
        }
    }

    @Test @Order(4)
    void meetingPassesALawThatTakesEffect() {
        // An unknown motion name is refused.
        assertTrue(main.run("/pantheon meeting nosuch").contains("No such motion."));
        // Using the block at this spot calls a meeting; the newcomer's greeting must come within
        // 200 ticks.
        main.run("useon 4 100 24");
        until("Who rang the- oh. It's the new one.", 200);
        until("[Aye](/vote aye)  [Nay](/vote nay)", 600);
        // Dev's vote counts three times.
        assertTrue(main.run("/vote aye").contains("Dev votes AYE (x3)."));
        until("The motion ", 600);
        // The extra ticks let the meeting end before the next is called.
        main.run("tick 200");

        // the gods' votes are random: hold the meeting again until the motion passes
        String result = "";
        // At most five meetings; the loop stops at the first result with PASSES, and if none
        // passes the next assertion fails.
        for (int i = 0; i < 5 && !result.contains("PASSES"); i++) {
            main.run("/pantheon meeting pink_sheep");
            until("[Aye](/vote aye)  [Nay](/vote nay)", 600);
            main.run("/vote aye");
            result = until("The motion ", 600);
            main.run("tick 200");
        }
        assertTrue(result.contains("NEW LAW, for one day: All sheep shall be pink."), result);
        assertTrue(main.run("/pantheon law").contains("Today's law: All sheep shall be pink."));
        main.run("/summon sheep 3 100 20");
        // the wool colour as the sheep is saved
        String wool = "";
        // Reads the colour from each sheep's saved data; the pattern needs at least one sheep and
        // fails if any is not PINK.
        for (var e : main.server().getLevel(ModDimensions.OLYMPUS).getAllEntities())
            if (e instanceof Sheep) wool += e.saveWithoutId(new CompoundTag()).getString("Color") + " ";
        assertTrue(wool.matches("(PINK )+"), wool);
    }
}
