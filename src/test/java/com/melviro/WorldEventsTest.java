/*
 * Drives the mod's world events through console lines on one booted game, then checks the chat,
 * screen, inventory and entity text those lines print: a death obituary and its gossip, god
 * roulette, every god's wrath and its timer, chaos mode, scripted encounters, parcels, pranks and
 * the sky. All tests share the static main, booted once with a second player Bob, so god, divinity
 * and world edits carry over between them. The obituary, roulette and wrath tests each move Dev
 * far away with at() first, and encounter and parcel teleport Dev to their own coordinates.
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The world events, run from the console. Each test works at its own spot of the world. */
class WorldEventsTest {
    /**
     * One game for the whole class: what one test leaves in the world, Dev's god or the player
     * data is still there for the next.
     */
    static Main main;

    @BeforeAll
    static void boot() {
        main = Main.boot();
        // Bob gives parcel and prank a second online player, and output lines meant for him carry
        // a "[Bob]" prefix.
        main.run("join Bob");
    }

    /**
     * Runs the lines in order and returns their output as one string, which the tests search for
     * chat text.
     */
    static String run(String... lines) { return main.runAll(lines); }

    /** Moves Dev far from the other tests' spots (ending any encounter or visit left there). */
    static void at(int x) { run("/tp Dev " + x + " 64 0", "tick 2"); }

    @Test
    void obituary() {
        // Each of these tests works at its own x, so villagers, pens and gods from another test
        // stay out of reach.
        at(-3000);
        run("/pantheon setgod Dev zeus");
        // a stone pen round the spawn keeps the villagers within earshot of the respawned god
        for (String wall : new String[] {"-6 64 -6 6 65 -6", "-6 64 6 6 65 6", "-6 64 -6 -6 65 6", "6 64 -6 6 65 6"})
            run("/fill " + wall + " stone");
        // Five villagers at x = -4, -2, 0, 2 and 4, all inside the 13 by 13 pen.
        for (int i = -4; i <= 4; i += 2) run("/summon villager " + i + " 64 3");
        // Teleporting to y -100 puts Dev under the world, and the 80 ticks cover the death and the
        // respawn.
        String died = run("/tp Dev -3000 -100 0", "tick 80");
        assertTrue(died.contains("[chat] ☠ Dev, Acting Zeus, fell out of the world."), died);
        // Four spaces and an opening quote after "[chat]" mark a god's quoted remark, while the
        // next pattern, with one space, is the separate condolence line.
        assertTrue(died.matches("(?s).*\\[chat\\]    [A-Z][a-z]+: \".*"), "a god comments: " + died);
        assertTrue(died.matches("(?s).*\\[chat\\] [A-Z][a-z]+: .*"), "condolences: " + died);
        assertTrue(run("inv").contains("melviro:relic_zeus"));
        String hall = run("/pantheon shame");
        assertTrue(hall.contains("#1 Dev fell out of the world."), hall);
        // the villagers around the respawned god repeat the tale sooner or later
        boolean heard = false;
        // At most 300 rounds of 20 ticks (6000 ticks); the loop stops at the first entities
        // listing that holds the phrase.
        for (int i = 0; i < 300 && !heard; i++) heard = run("tick 20", "entities").contains("fell out of the world");
        assertTrue(heard, "no villager repeated the gossip");
    }

    @Test
    void roulette() {
        at(-6000);
        run("/pantheon setgod Dev hestia", "/pantheon roulette Dev on");
        // Roulette is on, so this death reassigns Dev from Hestia to a random god, shown in chat
        // and as a NEW JOB! screen.
        String out = run("/kill Dev", "tick 5");
        assertTrue(out.contains("has been reassigned from Hestia to "), out);
        assertTrue(run("screen").contains("NEW JOB!"));
        assertTrue(run("/pantheon roulette Dev off").contains("God roulette OFF for Dev."));
        // The second line of the status output holds the god picked by the first death; after
        // roulette is off, a second death must leave it unchanged.
        String god = run("/pantheon status").split("\n")[1];
        String again = run("/kill Dev", "tick 5");
        assertFalse(again.contains("has been reassigned"), again);
        assertTrue(run("/pantheon status").contains(god), god);
    }

    /**
     * Button labels counted as right answers; quiz() sorts the buttons it is shown by membership
     * in this list.
     */
    static final List<String> RIGHT = List.of("Athens", "One. It's ONE dog.", "Athena", "56", "The sun", "Hope");

    /** Athena asks; answers with a right or a wrong option of the buttons shown. */
    static String quiz(boolean right) {
        String ask = run("/pantheon wrath Dev now athena", "tick 100");
        // Buttons print as "[label](/choose quizN)"; group 1 is the label and group 2 the
        // single-digit choice id.
        Matcher m = Pattern.compile("\\[([^\\]]+)\\]\\(/choose (quiz\\d)\\)").matcher(ask);
        String pick = null;
        while (m.find()) if (RIGHT.contains(m.group(1)) == right) pick = m.group(2);
        assertTrue(pick != null, ask);
        return run("/choose " + pick, "tick 200");
    }

    @Test
    void wrath() {
        at(-9000);
        run("/pantheon setgod Dev hermes");
        // Thirteen gods, each struck on a fresh spot; Athena's wrath is the quiz, checked after
        // the loop.
        String[] gods = {"Zeus", "Hera", "Poseidon", "Demeter", "Apollo", "Artemis", "Ares", "Aphrodite",
            "Hephaestus", "Hermes", "Dionysus", "Hestia", "Hades"};
        int x = -9000;
        for (String g : gods) {
            // Spots step 300 blocks west: Zeus at -9300 and Hades at -12900, then the quiz at
            // -13200, the sword at -13500 and the timer at -13800.
            at(x -= 300);
            String out = run("/pantheon wrath Dev now " + g.toLowerCase(), "tick 300", "/pantheon divinity");
            assertFalse(out.contains("No room for divine wrath"), g + ": " + out);
            assertTrue(out.contains("[chat] " + g + ": "), g + ": " + out);
        }
        at(x -= 300);
        assertTrue(quiz(true).contains("Athena: Correct."));
        String wrong = quiz(false);
        assertTrue(wrong.contains("Athena: WRONG. Study harder.") && wrong.contains("(You feel stupider."), wrong);
        at(x -= 300);
        // a tool Hephaestus takes comes back even when its owner died meanwhile
        String slots = run("/give Dev iron_sword", "inv");
        // The digit of the slot holding the sword is cut from the inv listing, where a * may
        // follow it; selecting it puts the sword in hand for Hephaestus.
        run("select " + slots.replaceAll("(?s).*slot (\\d)\\*?: 1 x minecraft:iron_sword.*", "$1"));
        assertTrue(run("/pantheon wrath Dev now hephaestus", "tick 100").contains("Hephaestus repossessed your"));
        // Dev dies right after the sword is taken, and 1300 ticks later it must still come back.
        run("/kill Dev", "tick 5");
        assertTrue(run("tick 1300").contains("is back. I fixed it."));
        assertTrue(run("inv").contains("minecraft:iron_sword"));
        at(x -= 300);
        assertTrue(run("/pantheon wrath Dev on").contains("The gods now HATE Dev."));
        // 1000 ticks with wrath on give the timer the chance to strike at least once.
        run("tick 1000");
        var dev = main.server().getPlayerList().getPlayerByName("Dev");
        // a strike on the timer schedules the next one minutes ahead (a refused one: 15 s)
        long next = com.melviro.power.Powers.data(dev).vars.getLong("wrath_next");
        // 3000 ticks is 150 seconds; a refused strike would reschedule only 300 ticks (15 s)
        // ahead, so it cannot pass this check.
        assertTrue(next > dev.level().getGameTime() + 3000, "no wrath on the timer");
        run("tick 600");
        assertTrue(run("/pantheon wrath Dev off").contains("The gods have forgiven Dev."));
        run("tick 400");
        // Dev is fetched again, because a death during the wrath would replace the ServerPlayer
        // object held in dev.
        dev = main.server().getPlayerList().getPlayerByName("Dev");
        // Turning wrath off must clear the saved timer key as well, not only stop the strikes.
        assertFalse(com.melviro.power.Powers.data(dev).vars.contains("wrath_next"));
    }

    @Test
    void chaos() {
        assertTrue(run("/pantheon chaos now").contains("[chat] ⚡ CHAOS: "));
        assertTrue(run("/pantheon chaos on").contains("CHAOS MODE: the gods are bored."));
        boolean struck = false;
        // Up to 30 rounds of 200 ticks (6000 ticks) for the timer to fire once.
        for (int i = 0; i < 30 && !struck; i++) struck = run("tick 200").contains("[chat] ⚡ CHAOS: ");
        assertTrue(struck, "no chaos event on the timer");
        // the schedule is saved with the world, so a restart keeps it
        var state = com.melviro.world.WorldState.get(main.server());
        // The state is saved into a fresh tag and loaded back; chaosNext must survive the round
        // trip unchanged.
        assertEquals(state.chaosNext, com.melviro.world.WorldState.load(state.save(new net.minecraft.nbt.CompoundTag(), null), null).chaosNext);
        assertTrue(run("/pantheon chaos off").contains("Chaos mode off."));
        // 4000 quiet ticks show that off stops the timer.
        assertFalse(run("tick 4000").contains("[chat] ⚡ CHAOS: "));
    }

    @Test
    void encounter() {
        run("/pantheon setgod Dev hermes");
        // Columns: encounter id, the character's entity name, the choice to make and the text it
        // must print; an empty choice means only the setup is checked.
        String[][] plays = {
            {"achilles", "Achilles", "heel", "Heels are a MYTH."}, {"achilles", "Achilles", "leave", "Heel-free zone."},
            {"diogenes", "Diogenes", "yes", "EXACTLY what a liar would say."}, {"diogenes", "Diogenes", "no", "FINALLY! An honest m"},
            {"medusa", "Medusa", "snakes", "Kevin bit me."}, {"medusa", "Medusa", "shades", "They're in his hand."},
            {"pandora", "Pandora", "open", "has made the advancement [Don't Open It]"},
            {"pandora", "Pandora", "leave", "Fine. I'll do it MYSELF."},
            {"prometheus", "Prometheus", "free", "has made the advancement [Stolen Fire]"},
            {"prometheus", "Prometheus", "turnin", "TRAITOR!"},
            {"sirens", "Ligeia", "applaud", "An AUDIENCE!"}, {"sirens", "Ligeia", "boo", "Key change. LOUDER."},
            {"icarus", "Icarus", "", ""}, {"narcissus", "Narcissus", "", ""}, {"midas", "King Midas", "", ""},
            {"orpheus", "Orpheus", "", ""}, {"trojan_horse", "", "", ""}, {"cyclops", "Greg the Cyclops", "", ""}};
        // Spots start at 3000 and every attempt moves 400 further east, so no encounter is set up
        // on another's ground.
        int x = 3000;
        for (String[] p : plays) {
            String set = "";
            // the council back (Prometheus' turn-in needs Zeus alive)
            run("/pantheon revive");
            // a timed encounter may have started meanwhile, or the ground ahead doesn't fit: then
            // the next spot, facing another way
            for (int t = 0; t < 4 && (set.isEmpty() || set.contains("Couldn't")); t++) {
                run("/tp Dev " + (x += 400) + " 64 0 " + (t * 90) + " 0", "tick 20");
                // a pond for the sirens and Narcissus, a villager for Diogenes
                run("/fill " + (x + 10) + " 61 10 " + (x + 30) + " 63 30 water", "/summon villager " + (x + 5) + " 64 -5");
                set = run("/pantheon encounter " + p[0]);
            }
            assertFalse(set.contains("Couldn't set that one up"), p[0] + ": " + set);
            if (p[2].isEmpty()) continue;
            // Group 1 is the character's entity id, groups 2 to 4 its x, y and z.
            Matcher m = Pattern.compile("(?m)^(\\d+) " + p[1] + " \\[melviro:character\\] at (\\S+) (\\S+) (\\S+)")
                .matcher(run("entities"));
            assertTrue(m.find(), p[1]);
            // Dev stands 2 blocks short of the character on z, close enough to interact.
            run("/tp Dev " + m.group(2) + " " + m.group(3) + " " + (Double.parseDouble(m.group(4)) - 2), "tick 30");
            run("interact " + m.group(1), "tick 5");
            String out = run("/choose " + p[2], "tick 300");
            assertTrue(out.contains(p[3]), p[0] + " " + p[2] + ": " + out);
        }
        // An unknown encounter id gives the same message as a failed setup.
        assertTrue(run("/pantheon encounter nosuch").contains("Couldn't set that one up"));
        assertTrue(run("/choose nothing").contains("There's nothing to decide right now."));
    }

    @Test
    void parcel() {
        // Dev stands off, or the tossed parcel lands in Dev's pockets
        run("/tp Dev 30 64 30", "/give Dev diamond 2");
        String out = run("inv");
        // The slot holding both diamonds is selected, so the parcel sends them from Dev's hand.
        run("select " + out.replaceAll("(?s).*slot (\\d)\\*?: 2 x minecraft:diamond.*", "$1"));
        String sent = run("/parcel Bob hello", "tick 200");
        assertTrue(sent.contains("📦 Parcel for Bob: 2x Diamond."), sent);
        assertTrue(sent.contains("[Bob] [chat] Hermes: There's a note. It says: 'hello'"), sent);
        // The diamonds are looked for in Bob's server-side inventory, not only in the chat.
        assertTrue(main.server().getPlayerList().getPlayerByName("Bob").getInventory().items.stream()
            .anyMatch(s -> s.is(net.minecraft.world.item.Items.DIAMOND) && s.getCount() == 2));
        assertTrue(run("/parcel Dev").contains("Hermes doesn't do returns to sender. Or to self."));
    }

    @Test
    void prank() {
        run("/pantheon setgod Dev hermes");
        String out = run("/prank Bob");
        assertTrue(out.contains("🎭 Prank delivered to Bob.") && out.contains("[Bob] [chat] 🎭 Dev (Hermes) "), out);
        // A second prank straight away meets the cooldown.
        assertTrue(run("/prank Bob").contains("Your prank is recharging."));
    }

    @Test
    void sky() {
        run("/pantheon setgod Dev athena");
        var world = main.server().overworld();
        run("/pantheon sky night");
        // The remainder after 24000 ignores whole days already passed: night sets the time of day
        // to 13000, day to 1000.
        assertTrue(world.getDayTime() % 24000 == 13000);
        run("/pantheon sky day");
        assertTrue(world.getDayTime() % 24000 == 1000);
        run("/pantheon sky thunder");
        assertTrue(world.isRaining() && world.isThundering());
        run("/pantheon sky clear");
        assertFalse(world.isRaining());
        run("/pantheon sky rain");
        assertTrue(world.isRaining() && !world.isThundering());
        // Dev is Athena here, and within 40 ticks of the weather change Zeus complains in chat.
        assertTrue(run("tick 40").contains("[chat] Zeus: WHO TOUCHED MY WEATHER?!"));
        assertTrue(run("/pantheon sky nosuch").contains("The heavens don't know how to 'nosuch'."));
    }
}
