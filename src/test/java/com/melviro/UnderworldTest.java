/*
 * Plays the Underworld as Hades through console commands, on one game booted into a new temporary
 * game directory. Only entering is ordered, and it goes first; each other test begins with
 * /pantheon underworld and a teleport to reach its own spot. hold() reads the inventory listing to
 * select the hotbar slot that holds an item.
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Underworld played from the console, as Hades (one boot for the class). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UnderworldTest {
    private static Main main;

    @BeforeAll
    static void boot() throws Exception {
        // The new, empty game directory gives the class a world of its own, so entering is the
        // first visit there.
        main = Main.boot("--gameDir", Files.createTempDirectory("uw").toString());
        main.run("/pantheon setgod Dev hades");
    }

    /**
     * Runs the lines in order and answers all their output as one string, so a single check can
     * cover several commands.
     */
    private static String run(String... lines) {
        return main.runAll(lines);
    }

    /** Selects the hotbar slot holding the item, as a player would. */
    private static void hold(String item) {
        // The pattern takes a single-digit slot, an optional asterisk and any count, and only the
        // first matching slot is used.
        Matcher m = Pattern.compile("slot (\\d)\\*?: \\d+ x minecraft:" + item).matcher(run("inv"));
        assertTrue(m.find(), "no " + item);
        run("select " + m.group(1));
    }

    @Test
    @Order(1) // the first visit builds it
    void entering() {
        String in = run("/pantheon underworld", "where", "tick 1", "screen", "entities");
        // Entering always lands the player at this arrival point.
        assertTrue(in.contains("Dev melviro:underworld at 0.50 65.00 0.50"), in);
        assertTrue(in.contains("advancement [Going Down]"), in);
        assertTrue(in.contains("| The Underworld") && in.contains("| Your new office."), in);
        assertTrue(in.contains("Charon [melviro:character]") && in.contains("Soul #4,209,345"), in);

        // a god standing in Hades' pit on Olympus drops in too
        run("/pantheon olympus", "/tp Dev -7.5 97 15.5");
        String pit = run("tick 3", "where");
        // Within 3 ticks of standing in the pit, the player is already at the Underworld's arrival
        // point.
        assertTrue(pit.contains("Dev melviro:underworld at 0.50 65.00 0.50"), pit);
    }

    @Test
    void ferry() {
        run("/pantheon underworld", "/tp Dev 0.5 65 8.5", "tick 31");
        run("select 8"); // empty-handed
        String broke = run("interact Charon");
        assertTrue(broke.contains("Charon: One coin for the ferryman."), broke);

        run("/give Dev gold_ingot", "tick 31");
        hold("gold_ingot");
        String paid = run("interact Charon");
        assertTrue(paid.contains("Big spender") && paid.contains("advancement [Fare Paid]"), paid);
        // Paying takes the ingot out of the inventory.
        assertTrue(!run("inv").contains("gold_ingot"), "the fare is taken");
        String ride = run("tick 300", "where");
        assertTrue(ride.contains("Charon: Mind the step."), ride);
        // After 300 ticks, the ferry ride has put the player across the river at this spot.
        assertTrue(ride.contains("Dev melviro:underworld at 0.50 65.00 46.50"), ride);
    }

    @Test
    void cerberus() {
        run("/pantheon underworld", "/tp Dev 1 65 66");
        run("select 8"); // empty-handed
        String sniff = run("interact Cerberus (middle head)");
        assertTrue(sniff.contains("Middle head: *GRRRR* (It wants a bone."), sniff);

        run("/give Dev bone 3");
        hold("bone");
        // One bone for each of the three heads; 25 ticks later the bars at 0 65 72 must be air.
        String fed = run("interact Cerberus (left head)", "interact Cerberus (middle head)",
                "interact Cerberus (right head)", "tick 25", "block 0 65 72");
        assertTrue(fed.contains("Cerberus steps aside.") && fed.contains("advancement [Good Boy]"), fed);
        assertTrue(fed.contains("0 65 72: minecraft:air"), fed);
        String shut = run("tick 1200", "block 0 65 72");
        // The opening is not lasting: within 1200 ticks the bars are back.
        assertTrue(shut.contains("0 65 72: minecraft:iron_bars"), shut);
    }

    @Test
    void leaving() {
        // Below the floor, one tick is enough to be sent back to the arrival point with a line of
        // scolding.
        run("/pantheon underworld", "/tp Dev 0.5 20 0.5");
        String fell = run("tick 1", "where");
        assertTrue(fell.contains("The void is for the REALLY dead.")
                && fell.contains("Dev melviro:underworld at 0.50 65.00 0.50"), fell);

        // Standing at this spot takes the player through the door back to Olympus within 6 ticks.
        run("/tp Dev 0.5 65 114.5");
        String out = run("tick 6", "where");
        assertTrue(out.contains("(It's not an escape if there's a door.)"), out);
        assertTrue(out.contains("Dev melviro:olympus"), out);
    }

    /** The broken lost-property barrel spills what it holds, Charon's fare among it. */
    @Test
    void lostPropertyBarrelSpills() {
        // The barrel is broken first, then the player stands where it was for 15 ticks to pick up
        // what spilled.
        run("/pantheon underworld", "break -5 65 3", "/tp Dev -5 65 3", "tick 15");
        assertTrue(run("inv").contains("3 x minecraft:gold_nugget (Somebody's Ferry Fare)"));
    }
}
