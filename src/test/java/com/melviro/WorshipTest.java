/*
 * Checks worship on one booted world in @Order sequence: conversion at a shrine, prayers, a
 * festival, a brazier offering, a second shrine and a domain gate beam. Later tests rely on what
 * earlier ones leave behind: the Demeter shrine at 0 64 0 from the conversion is used by the
 * prayer's offerings and stands next to the festival's cake, and the switch to Zeus in shrineUse
 * sets the colour the gate beam must carry. The helpers read server state directly: Dev's player
 * object, the god data attached to him, his advancements and entity ids from the console listing.
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melviro.block.GateBeamBlockEntity;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Powers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Issues 11 and 3: worship from the start, one boot, the jobs in order on one world. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorshipTest {
    static Main main;

    @BeforeAll
    static void boot() { main = Main.boot(); }

    /**
     * Looked up anew on every call, so a player object replaced by a respawn is still found.
     */
    static ServerPlayer dev() { return main.server().getPlayerList().getPlayerByName("Dev"); }

    static GodData data() { return Powers.data(dev()); }

    static boolean done(String adv) {
        // The advancement id is built in the mod's namespace; progress is started if Dev has none
        // yet, and isDone says whether all its criteria are met.
        return dev().getAdvancements().getOrStartProgress(main.server().getAdvancements().get(MelviRo.id(adv))).isDone();
    }

    /** The console id of the first entity listed whose line matches. */
    static String idOf(String what) {
        // Multiline mode anchors ^ at each line, so group 1 is the leading entity id of the first
        // matching line.
        Matcher m = Pattern.compile("(?m)^(\\d+) .*" + what).matcher(main.run("entities"));
        assertTrue(m.find(), "no " + what);
        return m.group(1);
    }

    @Test @Order(1)
    void conversion() {
        main.run("/pantheon setgod Dev demeter");
        // a stone pen round the shrine's spot keeps the villagers within its reach
        for (String wall : new String[] {"-6 64 -6 6 65 -6", "-6 64 6 6 65 6", "-6 64 -6 -6 65 6", "6 64 -6 6 65 6"})
            main.run("/fill " + wall + " stone");
        // Three villagers at (2, 2), (-2, 2) and (2, -2) round the shrine's spot at 0 64 0.
        for (String at : new String[]{"2 64 2", "-2 64 2", "2 64 -2"}) main.run("/summon villager " + at);
        assertTrue(main.run("/pantheon shrine").contains("A shrine to Demeter rises"));
        // 700 ticks for a villager to convert, lifting faith to 1 and Dev to a Minor god.
        String out = main.run("tick 700");
        assertTrue(out.contains("has converted to the worship of Demeter! (Faith 1 — Minor)"), out);
        assertTrue(out.contains("promoted to Minor Demeter"), out);
        assertTrue(done("first_worshipper"));
        assertTrue(main.run("/pantheon status").contains("Faith: 1 "));

        // a worshipper killed costs the faith and tells the owner
        String w = idOf("\\[melviro:worshipper\\]"), died = "";
        // Up to four attacks, each followed by 11 ticks, stopping at the first output that reports
        // the death.
        for (int i = 0; i < 4 && !died.contains("has died"); i++) died = main.run("attack " + w) + main.run("tick 11");
        assertTrue(died.contains("has died. Faith 0."), died);
        // Another villager in the pen converts within 900 ticks, so the next tests start with a
        // worshipper.
        assertTrue(main.run("tick 900").contains("has converted"));
    }

    @Test @Order(2)
    void prayer() {
        assertTrue(main.run("/pantheon pray nosuch").contains("Unknown prayer: nosuch"));
        // Divinity starts from a known 50, so the reward can be checked: 50 + 15 plus about a
        // point of passive gain over 20 ticks gives 65 ± 1.
        data().divinity = 50;
        String asked = main.run("/pantheon pray rain");
        assertTrue(asked.contains(" prays: \"Please make it RAIN!") && asked.contains("(Summon rain.)"), asked);
        // a kind that matches none leaves the open prayer standing
        assertTrue(main.run("/pantheon pray nosuch").contains("Unknown prayer: nosuch"));
        // Rain that comes, whatever its cause, fulfils the open rain prayer on the next 20 ticks.
        main.run("/weather rain");
        String answered = main.run("tick 20");
        assertTrue(answered.contains("Prayer answered!"), answered);
        assertEquals(65f, data().divinity, 1f);   // +15, and the passive gain of 20 ticks
        assertTrue(done("answered_prayer"));
        main.run("/weather clear");
        // the answer left two offerings at the shrine: the owner collects them
        String collected = main.run("useon 0 64 0");
        assertTrue(collected.matches("(?s).*You accept \\d+ offerings from your worshippers.*"), collected);

        // 200 blocks away no worshipper is within reach, so no prayer can be raised.
        main.run("/tp Dev 200 64 200");
        assertTrue(main.run("/pantheon pray").contains("None of your worshippers are nearby to pray."));
        // Back to the centre of a block beside the shrine, where the festival is held.
        main.run("/tp Dev 1.5 64 0.5");
    }

    @Test @Order(3)
    void festival() {
        assertTrue(main.run("/pantheon festival").contains("throwing a festival in your honour"));
        assertTrue(main.run("block 2 64 1").contains("minecraft:cake"));
        assertTrue(main.run("entities").contains("[minecraft:firework_rocket]"));
        // The festival ends at exactly 1200 ticks: nothing after 1199, the verdict on the next
        // tick.
        assertFalse(main.run("tick 1199").contains("The festival was"));
        // Reset just before the end, so 80 shows a reward of 30.
        data().divinity = 50;
        String end = main.run("tick 1");
        assertTrue(end.contains("The festival was a hit!"), end);
        assertEquals(80f, data().divinity, 0.1f);
        assertTrue(done("festival"));
    }

    @Test @Order(4)
    void brazierBurnsAndReviewsAnOffering() {
        main.run("/setblock 20 64 0 melviro:brazier");
        main.run("/give Dev diamond 1");
        Matcher slot = Pattern.compile("slot (\\d)\\*?: 1 x minecraft:diamond").matcher(main.run("inv"));
        assertTrue(slot.find());
        main.run("select " + slot.group(1));
        // Pitch 90 looks straight down, so the dropped diamond falls into the brazier at 20 64 0.
        main.run("/tp Dev 20.5 66 0.5 0 90");   // over the bowl, looking down
        assertTrue(main.run("drop").contains("Dropped 1 x minecraft:diamond"));
        String out = main.run("tick 60");
        assertTrue(out.contains("The council tastes your offering..."), out);
        // The verdict shows five stars, each filled or empty.
        assertTrue(Pattern.compile("Offering review ── \\w+ [★☆]{5}").matcher(out).find(), out);
        // No item entity is left: the diamond was consumed.
        assertFalse(main.run("entities").contains("[minecraft:item]"));
    }

    @Test @Order(5)
    void shrineUse() {
        // Far enough from the first shrine that this new one starts with no worshippers and no
        // offerings.
        main.run("/tp Dev 60 64 60");
        main.run("/pantheon setgod Dev zeus");
        main.run("/pantheon shrine");
        assertTrue(main.run("block 60 64 60").contains("melviro:shrine with block entity melviro:shrine"));
        String use = main.run("useon 60 64 60");
        // Worshippers are counted against a cap of 6.
        assertTrue(use.contains("[actionbar] No offerings yet. Worshippers here: 0/6"), use);
    }

    @Test @Order(6)
    void gateBeamCarriesTheGodsColour() {
        main.run("/pantheon domain");
        var level = dev().serverLevel();
        BlockPos c = dev().blockPosition();
        GateBeamBlockEntity beam = null;
        // Scans an 81 by 9 by 81 box round Dev and stops at the first gate beam found.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-40, -4, -40), c.offset(40, 4, 40))) {
            if (level.getBlockEntity(p) instanceof GateBeamBlockEntity b) { beam = b; break; }
        }
        assertNotNull(beam, "no gate beam in " + level.dimension());
        // The mask drops the top byte of the god's colour, so only its red, green and blue parts
        // are compared.
        assertEquals(God.ZEUS.color & 0xFFFFFF, beam.color());
        assertFalse(main.run("tick 2").contains("Rendering block entity"));
    }
}
