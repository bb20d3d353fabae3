package com.melviro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Issue 9: a mortal is noticed, tried on Olympus and hired; a second trial skipped with Shift. One boot. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SummoningTest {
    static Main main;

    @BeforeAll
    static void boot() { main = Main.boot(); }

    @Test
    @Order(1)
    void leftAloneTheMortalIsSummonedTriedAndHired() {
        // summoning.delaySeconds is 60: the courier lands at 1110 and speaks at 1130
        String noticed = main.run("tick 1140");
        assertTrue(noticed.contains("[actionbar] You feel like someone is watching you..."), noticed);
        assertTrue(noticed.contains("[chat] Hermes: Package for Olympus!"), noticed);
        assertTrue(main.run("entities").contains("Hermes [melviro:god]"));

        main.run("tick 160");
        String where = main.run("where");
        assertTrue(where.contains("Dev melviro:olympus at 0.50 100.00 2.50"), where);
        String screen = main.run("screen");
        assertTrue(screen.contains("| Hold [Shift] to skip"), screen);
        assertTrue(main.run("/pantheon summon").contains("[chat] A trial is already in session."));

        // run the trial in steps until the promotion, then see the title card
        String out = "";
        for (int i = 0; i < 200 && !out.contains("has been promoted to"); i++) out = main.run("tick 20");
        assertTrue(out.contains("[chat] ⚡ Dev has been promoted to "), out);
        main.run("tick 20");
        screen = main.run("screen");
        assertTrue(screen.contains("| (Acting) "), screen);

        String rest = main.run("tick 1500");
        assertTrue(rest.contains("Dev has made the advancement [Job Interview]"), rest);
        assertTrue(rest.contains("Dev has made the advancement [Now Hiring]"), rest);
        String inv = main.run("inv");
        assertTrue(inv.contains("x melviro:relic_") && inv.contains("minecraft:written_book"), inv);
        String status = main.run("/pantheon status");
        assertTrue(status.contains("[chat] You are: Acting ") && status.contains(" (now Dev)"), status);
        assertTrue(main.run("/pantheon setgod Dev nosuch").contains("[chat] Unknown god."));
    }

    @Test
    @Order(2)
    void holdingSneakSkipsToThePromotion() {
        assertTrue(main.run("/pantheon reset Dev").contains("Dev is mortal again."));
        assertTrue(main.run("/pantheon status").contains("[chat] You are: Mortal"));
        main.run("/kill Dev");
        main.run("tick 5");
        assertTrue(main.run("where").contains("Dev minecraft:overworld"));

        main.run("/pantheon summon");
        main.run("tick 300");
        assertTrue(main.run("where").contains("Dev melviro:olympus"));
        // the whole trial takes about 3,500 ticks; held Shift jumps to the promotion
        String skipped = main.run("key sneak 40") + main.run("tick 400");
        assertTrue(skipped.contains("[chat] ⚡ Dev has been promoted to "), skipped);
        assertTrue(main.run("inv").contains("x melviro:relic_"));
    }
}
