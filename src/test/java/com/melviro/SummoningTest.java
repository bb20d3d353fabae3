package com.melviro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A mortal is noticed, tried on Olympus and hired; summoned at once and skipped with Shift, then left alone and tried in full. One boot. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SummoningTest {
    static Main main;

    @BeforeAll
    static void boot() { main = Main.boot(); }

    @Test
    @Order(1)
    void summonedAtOnceHoldingSneakSkipsToThePromotion() {
        // typed first thing in a new world: the courier still lands and speaks
        main.run("/pantheon summon");
        assertTrue(main.run("tick 300").contains("[bubble] Hermes: Package for Olympus!"));
        assertTrue(main.run("where").contains("Dev melviro:olympus"));
        // the whole trial takes about 3,500 ticks; held Shift jumps to the promotion
        String skipped = main.run("key sneak 40") + main.run("tick 400");
        assertTrue(skipped.contains("[chat] ⚡ Dev has been promoted to "), skipped);
        assertTrue(main.run("inv").contains("x melviro:relic_"));
        // the orientation plays on after the skip; the advancements come at its end
        String rest = main.run("tick 1000");
        assertTrue(rest.contains("Dev has made the advancement [Job Interview]"), rest);
        assertTrue(rest.contains("Dev has made the advancement [Now Hiring]"), rest);
    }

    @Test
    @Order(2)
    void leftAloneTheMortalIsSummonedTriedAndHired() {
        assertTrue(main.run("/pantheon reset Dev").contains("Dev is mortal again."));
        assertTrue(main.run("/pantheon status").contains("[chat] You are: Mortal"));
        main.runAll("/pantheon revive", "/kill Dev", "tick 5");
        assertTrue(main.run("where").contains("Dev minecraft:overworld"));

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

        String inv = main.run("inv");
        assertTrue(inv.contains("x melviro:relic_") && inv.contains("minecraft:written_book"), inv);
        String status = main.run("/pantheon status");
        assertTrue(status.contains("[chat] You are: Acting ") && status.contains(" (now Dev)"), status);
        assertTrue(main.run("/pantheon setgod Dev nosuch").contains("[chat] Unknown god."));
    }
}
