/*
 * One client boot, shared through the static field, serves every test, and the tests run in their
 * @Order numbers because each leaves Dev in the state the next starts from: the god set, reset or
 * summoned. Each test drives the game with text commands through main.run or runAll and checks the
 * text of the screen or of "where".
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** What the player sees: one boot, the jobs in order (the cutscene last, it makes a god). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {
    static Main main;

    @BeforeAll
    static void boot() {
        main = Main.boot();
    }

    /**
     * Dev's own position line from "where"; throws if none starts with "Dev ".
     */
    private static String where() {
        return main.run("where").lines().filter(l -> l.startsWith("Dev ")).findFirst().orElseThrow();
    }

    @Test
    @Order(1)
    void hudShowsPowersBarsAndTitleToGodsOnly() {
        // Before any god is set, no "n/m ichor" bar shows. (?s) lets .* cross line breaks.
        assertFalse(main.run("screen").matches("(?s).*\\| \\d+/\\d+ ichor.*"));
        main.runAll("/pantheon setgod Dev hades", "/pantheon divinity", "tick 2", "key z", "tick 2");
        String hud = main.run("screen");
        for (String s : new String[] {"| Acting Hades", "/150 ichor", "| Z", "| R", "ready!", "⚠ "})
            assertTrue(hud.contains(s), s + " missing from\n" + hud);
        // A cooldown reads as seconds with one decimal ending a line, such as "| 12.5".
        assertTrue(hud.matches("(?s).*\\| \\d+\\.\\d\\n.*"), "no cooldown seconds in\n" + hud);
        main.runAll("/pantheon reset Dev", "tick 2");
        String mortal = main.run("screen");
        assertFalse(mortal.matches("(?s).*\\| \\d+/\\d+ ichor.*") || mortal.contains("| Z\n") || mortal.contains("Acting Hades"), mortal);
    }

    @Test
    @Order(2)
    void screenEffectsTitleCardForItsTimeAndQuakeShake() {
        main.runAll("/pantheon setgod Dev poseidon", "tick 2");
        assertFalse(main.run("where").contains("Camera"));
        main.run("key c"); // Earthshaker
        // Earthshaker shakes the camera, so "where" gains a roll value.
        assertTrue(main.run("where").matches("(?s).*Camera at .*, roll -?\\d.*"), "camera not shaken");
        main.runAll("/pantheon sky day", "tick 1");
        assertTrue(main.run("screen").contains("| The heavens obey"));
        // After 50 ticks the title card is gone again.
        main.run("tick 50");
        assertFalse(main.run("screen").contains("The heavens obey"));
    }

    @Test
    @Order(4)
    void summoningCutsceneShowsBarsAndTypedDialogueHidesHudAndLocksMovement() {
        main.runAll("/pantheon reset Dev", "/pantheon summon");
        int waited = 0;
        // Waits at most 1200 ticks for the cutscene bars, then fails.
        while (!main.screenLines().contains("Hold [Shift] to skip")) {
            assertTrue(++waited < 1200, "no cutscene bars");
            main.run("tick");
        }
        boolean typed = false;
        // Typing shows as a non-empty line that grows after one tick while keeping its start, such
        // as "Hel" becoming "Hell"; tried for up to 300 ticks.
        for (int i = 0; i < 300 && !typed; i++) {
            List<String> before = main.screenLines();
            main.run("tick");
            for (String a : before) for (String b : main.screenLines())
                typed |= b.length() > a.length() && b.startsWith(a) && !a.isEmpty();
        }
        assertTrue(typed, "the dialogue line never grew");
        String screen = main.run("screen");
        assertFalse(screen.contains("Health"), screen);
        String at = where();
        // Holding w for 20 ticks must leave Dev where he stood: movement is locked.
        main.run("key w 20");
        assertEquals(at, where());
    }
}
