package com.melviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drop-in visits with their gift, and the performance review. One boot; either order works. */
class VisitsTest {
    static Main main;

    @BeforeAll
    static void boot() {
        main = Main.boot();
        main.run("/pantheon setgod Dev zeus");
    }

    @Test
    void hermesDropsInWithAGift() {
        String hello = main.run("/pantheon visit hermes") + main.run("tick 20");
        assertTrue(hello.contains("[chat] Hermes: "), hello);
        assertTrue(main.run("entities").contains("Hermes [melviro:god]"));
        // relic and codex, then the gift lands in the inventory
        long before = main.run("inv").lines().filter(l -> l.startsWith("slot ")).count();

        String visit = main.run("tick 280");
        assertEquals(4, visit.split("\\[chat] Hermes: ", -1).length, visit); // gift, banter, goodbye
        assertTrue(main.run("inv").lines().filter(l -> l.startsWith("slot ")).count() > before);
        assertFalse(main.run("entities").contains("Hermes [melviro:god]"));

        // without a name, a living god other than the player's own comes
        String other = main.run("/pantheon visit") + main.run("tick 30");
        String god = main.run("entities").replaceAll("(?s).*?\\d+ (\\w+) \\[melviro:god].*", "$1");
        assertTrue(!god.equals("Zeus") && other.contains("[chat] " + god + ": "), god + ": " + other);
        main.run("tick 270");
    }

    @Test
    void reviewRunsToItsVerdict() {
        String review = main.run("/pantheon review") + main.run("tick 1600");
        assertTrue(review.contains("Time for your quarterly performance review!"), review);
        assertTrue(review.contains("[chat] ✦ Performance review: ★"), review);
        assertTrue(review.contains("Dev has made the advancement [Performance Review]"), review);
    }

    @Test
    void aVisitOnOlympusLeavesTheCouncilWhole() {
        String visit = main.runAll("/pantheon olympus", "/pantheon visit athena", "tick 150");
        // Athena the visitor (a courier) and Athena on her throne both stay in the hall
        assertEquals(3, main.run("entities").split("Athena \\[melviro:god]", -1).length);
        visit += main.run("tick 200");
        assertEquals(5, visit.split("\\[chat] Athena: ", -1).length, visit); // hello, gift, banter, goodbye
        main.runAll("/tp Dev 0 80 26", "tick 100"); // falls back to the overworld for the other checks
    }
}
