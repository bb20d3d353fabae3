/*
 * Boots a fresh game in-process and checks its load line, the replies to /pantheon and /pantheon
 * status for a mortal, and, after 40 ticks, that the council list is drawn on the screen.
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Boots the game in-process (one boot per JVM: Surefire forks per test class) and feeds it the issue-8 lines. */
class StartTest {
    @Test
    void bootsAndAnswersTheConsole() {
        Main main = Main.boot();
        assertTrue(main.bootOutput().contains("Olympus: Now Hiring — the gods are accepting applications."),
                "load line missing from:\n" + main.bootOutput());

        String pantheon = main.run("/pantheon");
        assertTrue(pantheon.contains("You are: "), pantheon);

        String status = main.run("/pantheon status");
        assertTrue(status.contains("[chat] You are: Mortal"), status);
        // The pattern accepts any whole number of seconds, and (?s) lets it match across the
        // output's lines.
        assertTrue(status.matches("(?s).*The gods will notice you in about \\d+ seconds\\..*"), status);
        assertTrue(status.contains("Council: Zeus, Hera, "), status);

        main.run("tick 40");

        String screen = main.run("screen");
        assertTrue(screen.contains("| Council: Zeus, Hera, "), screen);
    }
}
