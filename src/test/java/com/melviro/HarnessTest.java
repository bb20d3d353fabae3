package com.melviro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The dev harness: the quick "alive" scenario, from the title screen to the client closing itself. */
class HarnessTest {
    @Test
    void quickAliveScenarioWalksToItsEndTakingScreenshots() throws Exception {
        System.setProperty("melviro.devtest", "true"); // read as the harness class loads, at boot
        System.setProperty("melviro.devtest.quick", "alive");
        Main main = Main.boot("--gameDir", Files.createTempDirectory("harness").toString());
        assertTrue(main.bootOutput().contains("(asked for at the title screen)"), main.bootOutput());
        String out = main.run("tick 3000");
        // its scenes in order: Medusa answered through mc.gameMode.interact, then the council meeting
        for (String s : new String[] {"nh_000_spawn.png", "Interact with Medusa", "nh_003_medusa_shades.png",
                "This council is now in session!", "_pirate_law.png", "The game was closed by the client"})
            assertTrue(out.contains(s), s + " missing");
        assertTrue(out.indexOf("Interact with Medusa") < out.indexOf("council is now in session"));
    }
}

/**
 * The dev harness's myths: it stands the player by each myth with the game's
 * {@code tp ... facing}. Another quick scenario needs another boot, so another class (Surefire
 * forks a JVM per class).
 */
class HarnessMythsTest {
    @Test
    void pandoraIsFacedWithinReachAndHerBoxOpened() throws Exception {
        System.setProperty("melviro.devtest", "true");
        System.setProperty("melviro.devtest.quick", "myths");
        Main main = Main.boot("--gameDir", Files.createTempDirectory("harness").toString());
        String out = main.run("tick 1800");
        // at 1420 the harness stands by her facing her, at 1460 it chooses "open"
        assertTrue(out.contains("Pandora: Ooh! Ooh! Okay! Here we go!"), "Pandora's box not opened");
    }
}
