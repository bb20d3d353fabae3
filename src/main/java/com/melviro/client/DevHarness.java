/*
 * Runs a scripted, screenshot-taking test of the mod from client events when the melviro.devtest
 * system property is true, and every handler returns at once when it is not. onScreen creates a
 * fresh peaceful world from the title screen. onTick then advances a global tick counter and a
 * phase number, and each phase or quick scenario fires commands, server-side actions, camera
 * changes and screenshots at exact tick offsets from the phase start. Server work is queued
 * through onServer onto the integrated server thread, so it lands later than client steps issued
 * in the same tick. onChat feeds the court verdict timer and a one-slot delayed screenshot, while
 * the input handlers stop real clicks and scrolling from disturbing the script.
 */
package com.melviro.client;

import com.melviro.MelviRo;
import com.melviro.client.cutscene.CutsceneClient;
import com.melviro.god.GodData;
import com.melviro.network.Net;
import com.melviro.power.Powers;
import com.melviro.world.ModDimensions;
import com.melviro.world.OlympusLayout;
import com.melviro.world.Thrones;
import com.melviro.world.WorldState;

import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The dev-test driver. Enabled by {@code -Dmelviro.devtest=true}; it
 * walks the single player through scripted scenes, taking named
 * screenshots. Nothing here runs without the flag.
 *
 * It also creates a fresh peaceful world from the title screen, so
 * verification needs no manual clicks or world data.
 */
@EventBusSubscriber(modid = "melviro", value = Dist.CLIENT)
public final class DevHarness {

    private DevHarness() {}

    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case. Each of the
     * five event handlers checks this before touching any state.
     */
    public static final boolean ENABLED = Boolean.getBoolean("melviro.devtest");

    /** Optional scenario name; empty runs the full walkthrough, an unknown name is taken as a god to visit. */
    private static final String QUICK = System.getProperty("melviro.devtest.quick", "");

    // ---- world + run bookkeeping ----

    private static boolean worldRequested;
    /**
     * Global run tick, advanced once per client tick that has a player and level and is not
     * paused; the paused book and advancement screens still count. Scenario methods receive the
     * phase-relative tick under the same name t, so code inside them that needs this global
     * counter must write DevHarness.t, as the court timer does.
     */
    private static int t;

    // ---- phase machine ----
    private static int phase, phaseStart, shots;
    // A screenshot that fires at an absolute tick rather than inside a
    // phase; set from chat. Single slot.
    private static int pendingShotAt = -1;
    /**
     * Label for the delayed screenshot, read only on the tick that equals pendingShotAt. A second
     * conversion message within 14 ticks moves the slot later and overwrites it, so two
     * conversions that close together yield one rankup shot.
     */
    private static String pendingShot = "";
    /**
     * Block position of the player when the rituals scenario places its shrine. The framing
     * teleport at since 80 is skipped while this is still null.
     */
    private static net.minecraft.core.BlockPos ritualShrine;
    /**
     * Shared by the rituals scenario (the Oracle) and the errands hunt (the disguised entity).
     * Each scenario assigns it before the tick that reads it, and a null skips the interaction.
     */
    @org.jetbrains.annotations.Nullable private static net.minecraft.world.entity.Entity oracleTarget;
    // Divine-judgment court state: the accusation arrives by chat, the
    // verdict is scripted a few ticks after.
    // Set from the court's own "YOU decide." chat line so the verdict
    // fires only after the accusation actually arrives.
    private static int decideAt = -1;
    /**
     * Court trials already settled. 0 picks the chicken verdict and shot labels, 1 picks the smite
     * ones, and the second settle stops the client.
     */
    private static int trials;
    /**
     * Advances to the following phase and records the current tick as its start. Because t is
     * incremented before since is computed on the next tick, the new phase first sees since == 1,
     * so a check for since == 0 would never fire in a phase entered this way.
     */
    private static void next() { phase++; phaseStart = t; }

    // ---- shared helpers ----
    private static net.minecraft.core.BlockPos arena;

    /** Turn the player to look at an entity, yOff above its feet. */
    private static void aimAt(Minecraft mc, net.minecraft.world.entity.Entity e, double yOff) {
        // A null entity, which named() returns when nothing matches, leaves the view unchanged.
        if (e == null) return;
        // Vector from the player's eye to a point yOff above the target's feet.
        net.minecraft.world.phys.Vec3 d = e.position().add(0, yOff, 0).subtract(mc.player.getEyePosition());
        // Yaw uses the game's convention that yaw 0 looks toward +Z. A target straight along +Z
        // gives atan2(1, 0) = 90 degrees, minus 90 = 0.
        mc.player.setYRot((float) (Math.atan2(d.z, d.x) * 180 / Math.PI) - 90f);
        // Pitch is negative when looking up. A target 1 block higher and 1 block away horizontally
        // gives -atan2(1, 1) = -45 degrees.
        mc.player.setXRot((float) (-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 180 / Math.PI));
    }

    /** Put the player at an offset from an entity. */
    private static void near(net.minecraft.world.entity.Entity e, double dx, double dz) {
        // Teleports to the target's height at the x and z offsets and keeps the current facing.
        // Locale.ROOT forces a '.' decimal separator, so the command parses whatever the default
        // locale is.
        if (e != null) cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f", e.getX() + dx, e.getY(), e.getZ() + dz));
    }

    // ==================== alive scenario ====================

    private static void alive(Minecraft mc, int t) {
        // Build a little grass arena once.
        if (t == 30) {
            // Sets the clock to morning. The world is created with the daylight cycle off, so it
            // stays there.
            cmd("time set 1000");
            // Clears a 41 by 41 box from the player's feet up 8 blocks, then floors it with grass
            // one block below. The ~ offsets are relative to the player at this tick.
            cmd("fill ~-20 ~ ~-20 ~20 ~8 ~20 air");
            cmd("fill ~-20 ~-1 ~-20 ~20 ~-1 ~20 grass_block");
            // Every later coordinate in this scenario, including standAtArena, is computed from
            // this position, so it must be set before the scene steps run.
            arena = mc.player.blockPosition();
        }
        // A pond, with clear air above it.
        if (t == 40) {
            // Water two layers deep and 13 wide along x, from 20 to 12 blocks north of the arena
            // origin.
            cmd("fill %d %d %d %d %d %d water".formatted(
                    arena.getX() - 6, arena.getY() - 2, arena.getZ() - 20,
                    arena.getX() + 6, arena.getY() - 1, arena.getZ() - 12));
        }
        if (t == 45) {
            cmd("fill %d %d %d %d %d %d air".formatted(
                    arena.getX() - 6, arena.getY(), arena.getZ() - 20,
                    arena.getX() + 6, arena.getY() + 3, arena.getZ() - 12));
        }
        // Scenes start once the arena is built.
        int s = t - 60;
        // Scene times below count s ticks after the arena work, so s = 0 is tick 60 of the
        // scenario.
        if (s < 0) return;

        // -- Medusa --
        if (s == 0) freshScene("medusa");
        // Stands 3.2 east and 2 south of Medusa. named() only searches entities the client already
        // renders, so the lookup comes some ticks after the encounter command.
        if (s == 15) near(named(mc, "Medusa"), 3.2, 2.0);
        // Keep looking at her.
        if (s >= 20 && s <= 110) aimAt(mc, named(mc, "Medusa"), 1.62);
        if (s == 40 || s == 105) shot("medusa");
        // First interaction with Medusa; the choose command 15 ticks later sends the "shades"
        // choice.
        if (s == 120) use(mc, named(mc, "Medusa"));
        if (s == 135) cmd("choose shades");
        if (s == 150) use(mc, named(mc, "A Stone Hermes"));
        // Runs on the server later. The client slot is set right away after the onServer call.
        if (s == 165) {
            // Move the shades into hotbar 0.
            onServer(sp -> {
                // Scans every main-inventory slot for a leather helmet. A match is copied before
                // its slot is emptied, then placed in slot 0 with slot 0 selected.
                var inv = sp.getInventory();
                for (int i = 0; i < inv.items.size(); i++) {
                    if (inv.items.get(i).is(net.minecraft.world.item.Items.LEATHER_HELMET)) {
                        net.minecraft.world.item.ItemStack shades = inv.items.get(i).copy();
                        inv.items.set(i, net.minecraft.world.item.ItemStack.EMPTY);
                        inv.selected = 0;
                        inv.items.set(0, shades);
                        // Tells the client to select hotbar slot 0 as well, so both sides agree on
                        // the held stack.
                        sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(0));
                    }
                }
            });
            mc.player.getInventory().selected = 0;
        }
        // Second interaction with Medusa, now holding the shades moved into slot 0 at s 165.
        if (s == 180) use(mc, named(mc, "Medusa"));

        if (s == 190 || s == 230) shot("medusa_shades");

        // -- Sirens --
        if (s == 320) freshScene("sirens");
        if (s == 330) lookAt(named(mc, "Ligeia"));
        if (s == 345 || s == 420) shot("sirens");
        if (s == 430) {
            // Step in close to the lead.
            net.minecraft.world.entity.Entity lead = named(mc, "Ligeia");
            // Stands 2.2 east, 1 south and 0.8 below Ligeia, 10 ticks before interacting with her.
            if (lead != null) cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f",
                    lead.getX() + 2.2, lead.getY() - 0.8, lead.getZ() + 1.0));
        }
        if (s == 440) use(mc, named(mc, "Ligeia"));
        if (s == 450) cmd("choose applaud");
        if (s == 460 || s == 500) shot("sirens_applaud");

        // -- The Trojan Horse --
        if (s == 600) freshScene("trojan_horse");
        if (s == 615 || s == 640) shot("trojan_horse");
        // A relative teleport nine blocks toward -Z, followed by five trojan_sprung shots spread
        // over 200 ticks.
        if (s == 650) cmd("tp @s ~ ~ ~-9");
        if (s == 660 || s == 700 || s == 745 || s == 780 || s == 860) shot("trojan_sprung");

        // -- Achilles --
        if (s == 950) freshScene("achilles");
        if (s == 965) near(named(mc, "Achilles"), 2.6, 1.6);
        // Re-aims every tick from s 970 to 1200 so the view follows Achilles, aiming 1.0 above his
        // feet.
        if (s >= 970 && s <= 1200) aimAt(mc, named(mc, "Achilles"), 1.0);
        if (s == 990) shot("achilles");
        if (s == 1000) use(mc, named(mc, "Achilles"));
        if (s == 1010) cmd("choose heel");
        if (s == 1030) shot("achilles_heel_talk");
        if (s == 1060) {
            // Poke him.
            net.minecraft.world.entity.Entity a = named(mc, "Achilles");
            // The attack goes straight through the game mode. onInteractionKey only cancels real
            // key presses, so it does not block this.
            if (a != null) mc.gameMode.attack(mc.player, a);
        }
        if (s == 1068 || s == 1100) shot("achilles_poked");
        // Holds two paper in slot 0 ten ticks before Achilles is used with them.
        if (s == 1180) hold(net.minecraft.world.item.Items.PAPER, 2);
        if (s == 1190) use(mc, named(mc, "Achilles"));
        if (s == 1200) shot("achilles_bandage");

        // -- The cyclops --
        if (s == 1300) freshScene("cyclops");
        if (s == 1315) lookAt(named(mc, "Greg the Cyclops"));
        if (s == 1330) shot("cyclops");
        if (s == 1340) {
            // Go to the sheep first.
            near(named(mc, "Forty-Three"), 1.5, 1.0);
        }
        // The sheep is used first, then the player moves to 3.5 east and 2 south of the cyclops.
        if (s == 1350) use(mc, named(mc, "Forty-Three"));
        if (s == 1360) near(named(mc, "Greg the Cyclops"), 3.5, 2.0);
        // Stay by him while the sheep is still far from him.
        if (s > 1370 && s < 1600 && s % 20 == 0) {
            var sheep = named(mc, "Forty-Three");
            var greg = named(mc, "Greg the Cyclops");
            if (sheep != null && greg != null && sheep.distanceTo(greg) > 6f)
                near(greg, 3.5, 2.0);
        }
        if (s == 1450 || s == 1560) shot("cyclops_home");

        // -- Villager gossip --
        if (s == 1650) {
            onServer(sp -> {
                // Clears encounters, then queues two gossip lines about the player.
                com.melviro.encounter.Encounters.clear();
                // Give them something to say.
                com.melviro.world.VillagerLife.gossip(sp.server, sp, "turned Kevin into a CHICKEN");
                com.melviro.world.VillagerLife.gossip(sp.server, sp, "was killed by a BERRY BUSH");
            });
            // Sent in this same tick, before the queued server task runs, together with the
            // villager summons.
            standAtArena();
            // A few villagers, one of them a child.
            for (int i = 0; i < 5; i++)
                cmd("summon villager %d %d %d".formatted(
                        arena.getX() - 3 + i, arena.getY(), arena.getZ() + 9));
            // A negative Age makes this villager the child, placed at x + 2, z + 10.
            cmd("summon villager %d %d %d {Age:-24000}".formatted(
                    arena.getX() + 2, arena.getY(), arena.getZ() + 10));
        }
        // Stands five blocks south of the origin with yaw 0, facing +Z toward the villagers at z +
        // 9 and z + 10, pitch 10.
        if (s == 1660) cmd("tp @s %d %d %d 0 10".formatted(
                arena.getX(), arena.getY(), arena.getZ() + 5));
        // Watch them.
        if (s > 1670 && s < 2100 && s % 30 == 0) shot("villagers");

        // -- A council meeting --
        if (s == 2150) cmd("pantheon olympus");
        if (s == 2210) {
            // An absolute spot on Olympus facing -Z, with FOV widened to 90 for the meeting shots.
            cmd("tp @s 0.5 100 8.5 180 0");
            mc.options.fov().set(90);
        }
        // Starts the pirate_day meeting. The aye vote at s 2500 follows five meeting shots.
        if (s == 2240) cmd("pantheon meeting pirate_day");
        if (s == 2260 || s == 2320 || s == 2385 || s == 2445 || s == 2500) shot("meeting");
        if (s == 2500) cmd("vote aye");
        if (s == 2510 || s == 2600 || s == 2700) shot("meeting_vote");

        // -- The law in effect --
        if (s == 2760) mc.player.connection.sendChat("hello everyone");
        if (s == 2780) shot("pirate_law");
        if (s == 2800) cmd("pantheon law");
        if (s == 2810) shot("pirate_law");

        // Closes the client, which ends the run.
        if (s == 2840) mc.stop();
    }

    // ==================== content scenario ====================

    private static void content(Minecraft mc, int t) {
        // Build the arena once.
        if (t == 30) {
            cmd("time set 1000");
            cmd("fill ~-16 ~ ~-16 ~16 ~8 ~16 air");
            // A 33 by 33 grass floor one block under a cleared box 8 high.
            cmd("fill ~-16 ~-1 ~-16 ~16 ~-1 ~16 grass_block");
            // The roulette, wrath and chaos steps place the player and animals relative to this
            // origin.
            arena = mc.player.blockPosition();
        }
        // -- A death or two --
        if (t == 60) { killMe(s -> s.sweetBerryBush()); }
        if (t == 75) shot("obituary");
        // Respawns the player 35 ticks after the berry-bush death. The cactus death at 140 repeats
        // the pattern.
        if (t == 95) mc.player.respawn();
        if (t == 140) { killMe(s -> s.cactus()); }
        if (t == 150) shot("obituary");
        if (t == 170) mc.player.respawn();

        // -- Olympus --
        if (t == 230) cmd("pantheon olympus");
        if (t == 300 || t == 330) shot("roast");

        // -- The Hall of Shame --
        if (t == 340) cmd("tp @s -13.2 100 21.5 facing -15 100.9 21.5");
        if (t == 360) shot("hall_of_shame");
        if (t == 370) cmd("pantheon shame");
        if (t == 380) shot("shame_list");

        // -- Roulette --
        if (t == 400) {
            // Roulette is turned on and the player is returned to the origin facing -Z. The fall
            // death at 440 happens with it on, and it is switched off at 540.
            cmd("pantheon roulette @s on");
            cmd("tp @s %d %d %d 180 0".formatted(arena.getX(), arena.getY(), arena.getZ()));
        }
        if (t == 440) { killMe(s -> s.fall()); }
        if (t == 460) mc.player.respawn();
        if (t == 480 || t == 530) shot("roulette");
        if (t == 540) cmd("pantheon roulette @s off");

        // -- Wrath, one by one --
        if (t == 560) {
            // Stands eight blocks south of the origin facing -Z, toward four pigs summoned at z +
            // 2 and x - 3, - 1, + 1 and + 3.
            cmd("tp @s %d %d %d 180 0".formatted(arena.getX(), arena.getY(), arena.getZ() + 8));
            cmd("pantheon wrath @s on");
            for (int i = 0; i < 4; i++)
                cmd("summon pig %d %d %d".formatted(
                        arena.getX() - 3 + i * 2, arena.getY(), arena.getZ() + 2));
        }
        // Each god's wrath in turn, 330 ticks apart.
        String[] wrathOf = {"zeus", "hermes", "athena", "hera",
                "hephaestus", "dionysus", "apollo", "hestia"};
        for (int i = 0; i < wrathOf.length; i++) {
            // Start ticks are zeus 600, hermes 930, athena 1260 and on to hestia 2910. Each god's
            // shots at +30, +75, +110 and +170 fall well inside the 330-tick gap.
            int at = 600 + i * 330;
            if (t == at) {
                // Some wraths need something to act on.
                if (wrathOf[i].equals("hephaestus"))
                    hold(net.minecraft.world.item.Items.IRON_PICKAXE, 1);
                // Three diamonds go into the server inventory in the same tick Hermes' wrath is
                // triggered.
                if (wrathOf[i].equals("hermes"))
                    onServer(sp -> sp.getInventory().add(
                            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND, 3)));
                cmd("pantheon wrath @s now " + wrathOf[i]);
            }
            if (t == at + 30 || t == at + 75 || t == at + 110 || t == at + 170) shot("wrath_" + wrathOf[i]);
            // Answers Athena's quiz with quiz0 at tick 1350, between her +75 and +110 shots.
            if (wrathOf[i].equals("athena") && t == at + 90) cmd("choose quiz0");
        }
        // The first tick after the wrath block is 600 + 8 * 330 = 3240. The parcel and pranks
        // below are timed from it.
        int w = 600 + wrathOf.length * 330;
        if (t == w) cmd("pantheon wrath @s off");

        // -- A parcel from a fake friend --
        if (t == w + 20) {
            onServer(sp -> {
                // A fake player configured as Zeus and holding dirt sends the parcel to the
                // player.
                var fake = friend(sp, com.melviro.god.God.ZEUS);
                fake.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIRT));
                com.melviro.cutscene.Parcels.send(fake, sp, "lol");
            });
        }
        if (t == w + 50 || t == w + 90 || t == w + 140) shot("parcel");

        // -- A prank per god, dealt by fake friends --
        var pranksters = new com.melviro.god.God[]{
                com.melviro.god.God.ZEUS, com.melviro.god.God.HERA,
                com.melviro.god.God.HADES, com.melviro.god.God.ATHENA,
                com.melviro.god.God.DEMETER, com.melviro.god.God.DIONYSUS,
        };
        for (int i = 0; i < pranksters.length; i++) {
            // Prank i starts at w + 220 + i * 160, so Zeus is at 3460 and Dionysus at 4260. The
            // third-person window from +20 to +100 covers both shots.
            int at = w + 220 + i * 160;
            // Copied into a per-iteration local because the lambda below may only capture
            // effectively final variables, which i is not.
            var g = pranksters[i];
            if (t == at) onServer(sp -> {
                var fake = friend(sp, g);
                com.melviro.god.Pranks.prank(fake, sp);
            });
            // Third-person, so the player is in frame.
            if (t == at + 20) mc.options.setCameraType(
                    net.minecraft.client.CameraType.THIRD_PERSON_BACK);
            if (t == at + 40 || t == at + 90) shot("prank_" + g.id());
            if (t == at + 100) mc.options.setCameraType(
                    net.minecraft.client.CameraType.FIRST_PERSON);
            // During Demeter's, keep turning and drifting.
            if (g == com.melviro.god.God.DEMETER && t > at && t < at + 100 && t % 5 == 0) {
                // Demeter starts at 4100, so the steps land on 4105 through 4195, 19 in all. They
                // turn the view 57 degrees and drift 6.65 blocks toward +Z, with a sideways wobble
                // of at most 0.4 per step from the sine.
                mc.player.setYRot(mc.player.getYRot() + 3f);
                cmd(String.format(Locale.ROOT, "tp @s ~%.2f ~ ~%.2f", Math.sin((t) * 0.1) * 0.4, 0.35));
            }
        }

        // -- Chaos --
        int c = w + 220 + pranksters.length * 160 + 60;
        // c = 3240 + 220 + 6 * 160 + 60 = 4480, after the last prank's shots at 4300 and 4350.
        if (t == c) {
            // Five sheep two blocks apart along x, four blocks north of the origin.
            for (int i = 0; i < 5; i++)
                cmd("summon sheep %d %d %d".formatted(
                        arena.getX() - 4 + i * 2, arena.getY(), arena.getZ() - 4));
        }
        for (int i = 0; i < 4; i++) {
            // Four chaos rounds at 4500, 4700, 4900 and 5100, each shot 25 and 100 ticks later.
            if (t == c + 20 + i * 200) cmd("pantheon chaos now");
            if (t == c + 45 + i * 200 || t == c + 120 + i * 200) shot("chaos");
        }

        // Stops at c + 820 = 5300, 200 ticks after the last round.
        if (t == c + 20 + 800) mc.stop();
    }

    private static void lookAt(net.minecraft.world.entity.Entity e) {
        // A relative teleport that only turns the player to face 1.2 above the entity's feet. A
        // null entity does nothing.
        if (e != null) cmd(String.format(Locale.ROOT, "tp @s ~ ~ ~ facing %.2f %.2f %.2f",
                e.getX(), e.getY() + 1.2, e.getZ()));
    }

    private static void standAtArena() {
        // Requires arena to be set by the scenario's opening step. The player stands 14 blocks
        // south of the origin with yaw 180, looking back across it, at pitch 5.
        cmd("tp @s %d %d %d 180 5".formatted(arena.getX(), arena.getY(), arena.getZ() + 14));
    }

    /** Fresh scene: clear encounters, stand at the arena, start the named one. */
    private static void freshScene(String who) {
        // Clearing is queued to the server thread, while the teleport and encounter command go out
        // as commands in this same tick.
        onServer(sp -> com.melviro.encounter.Encounters.clear());
        standAtArena();
        cmd("pantheon encounter " + who);
    }

    // ==================== myths scenario ====================

    private static void myths(Minecraft mc, int t) {
        if (t == 30) {
            cmd("time set 1000");
            cmd("fill ~-20 ~ ~-20 ~20 ~8 ~20 air");
            cmd("fill ~-20 ~-1 ~-20 ~20 ~-1 ~20 grass_block");
            // The pool, Diogenes' villager and every standAtArena call in this scenario use this
            // origin.
            arena = mc.player.blockPosition();
        }
        // A 10 by 7 pool replacing the grass layer one block below the origin, 3 to 9 blocks
        // north.
        if (t == 40) {
            // A shallow pool.
            cmd("fill %d %d %d %d %d %d water".formatted(
                    arena.getX() - 5, arena.getY() - 1, arena.getZ() - 9,
                    arena.getX() + 4, arena.getY() - 1, arena.getZ() - 3));
        }
        int s = t - 60;
        if (s < 0) return;

        // -- Icarus --
        if (s == 0) freshScene("icarus");
        // lookAt turns the view only once, so it is repeated at every tick that also takes an
        // icarus shot.
        if (s == 15) lookAt(named(mc, "Icarus"));
        if (s == 60) lookAt(named(mc, "Icarus"));
        if (s == 105) lookAt(named(mc, "Icarus"));
        if (s == 118) lookAt(named(mc, "Icarus"));
        if (s == 150) lookAt(named(mc, "Icarus"));
        if (s == 215) lookAt(named(mc, "Icarus"));
        if (s == 280) lookAt(named(mc, "Icarus"));
        if (s == 15 || s == 118 || s == 150 || s == 215 || s == 280 || s == 60 || s == 105) shot("icarus");
        if (s == 300) {
            // Face him with honeycomb in hand.
            net.minecraft.world.entity.Entity ic = named(mc, "Icarus");
            // Stands 2.2 east and 1 south of Icarus facing him, then puts two honeycomb in slot 0
            // before the use at 315.
            face(ic, 2.2, 0.0, 1.0);
            hold(net.minecraft.world.item.Items.HONEYCOMB, 2);
        }
        if (s == 315) use(mc, named(mc, "Icarus"));
        if (s == 325 || s == 360) shot("icarus_again");

        // -- Narcissus --
        if (s == 500) freshScene("narcissus");
        // Stands 2.5 west, 0.2 up and 1.5 south of Narcissus, when he is found.
        if (s == 520) { var n = named(mc, "Narcissus"); if (n != null) face(n, -2.5, 0.2, 1.5); }
        if (s == 560) shot("narcissus");
        if (s == 650) shot("narcissus");
        // Speak near him.
        if (s == 700) mc.player.connection.sendChat("What a lovely pond");
        if (s == 735) shot("narcissus_echo");
        if (s == 760) {
            // Push him.
            var n = named(mc, "Narcissus");
            // Attacks through the game mode, so onInteractionKey's cancel does not apply.
            if (n != null) mc.gameMode.attack(mc.player, n);
        }
        if (s == 775 || s == 830 || s == 850) shot("narcissus_pushed");

        // -- Midas --
        if (s == 1000) freshScene("midas");
        if (s == 1020) {
            face(named(mc, "King Midas"), 2.8, 0.0, 1.2);
        }
        if (s == 1045) shot("midas");
        // Apple at 1060, used at 1070; bread at 1170, used at 1180. Each feeding has midas_feed
        // shots after it.
        if (s == 1060) hold(net.minecraft.world.item.Items.APPLE, 2);
        if (s == 1070) use(mc, named(mc, "King Midas"));
        if (s == 1080 || s == 1100) shot("midas_feed");
        if (s == 1145) shot("midas_feed");
        if (s == 1170) hold(net.minecraft.world.item.Items.BREAD, 2);
        if (s == 1180) use(mc, named(mc, "King Midas"));
        if (s == 1210 || s == 1260) shot("midas_feed");

        // -- Pandora --
        if (s == 1400) freshScene("pandora");
        if (s == 1420) face(named(mc, "Pandora"), 3.0, 0.0, 2.0);
        if (s == 1440) shot("pandora");
        // Picks "open" 20 ticks after the first pandora shot. Five pandora_open shots follow, up
        // to s 1650.
        if (s == 1460) cmd("choose open");
        if (s == 1485 || s == 1500) shot("pandora_open");
        if (s == 1540 || s == 1590 || s == 1650) shot("pandora_open");

        // -- Orpheus --
        if (s == 1800) freshScene("orpheus");
        if (s == 1820) {
            // Some animals around him.
            net.minecraft.world.entity.Entity o = named(mc, "Orpheus");
            if (o != null) {
                // i = 0, 1 and 2 summon a cow, a sheep and a pig at x - 2.5, x and x + 2.5, all
                // 2.5 blocks south of Orpheus.
                for (int i = 0; i < 3; i++)
                    cmd(String.format(Locale.ROOT, "summon %s %.1f %.1f %.1f", i == 0 ? "cow" : i == 1 ? "sheep" : "pig",
                            o.getX() + (i - 1) * 2.5, o.getY(), o.getZ() + 2.5));
                // Then stands 1.6 east, 0.2 up and 2.2 south of him, facing him beside the
                // animals.
                face(o, 1.6, 0.2, 2.2);
            }
        }
        if (s == 1860 || s == 1900) shot("orpheus");
        if (s == 1920) use(mc, named(mc, "Orpheus"));
        if (s == 1935) shot("orpheus_ask");
        // Sets eurydice_reply in the player's power data between the two interactions, so the use
        // at 2000 runs with it set.
        if (s == 1990) onServer(sp -> Powers.data(sp)
                .vars.putBoolean("eurydice_reply", true));
        if (s == 2000) use(mc, named(mc, "Orpheus"));
        if (s == 2060 || s == 2130 || s == 2190) shot("orpheus_reply");

        // -- Prometheus --
        if (s == 2400) freshScene("prometheus");
        if (s == 2415) lookAt(named(mc, "Prometheus"));
        if (s == 2425) shot("prometheus");
        // Stands 2 east and 0.5 south of Prometheus ten ticks before using him.
        if (s == 2470) { var pr = named(mc, "Prometheus"); if (pr != null) face(pr, 2.0, 0.0, 0.5); }
        if (s == 2480) use(mc, named(mc, "Prometheus"));
        if (s == 2490) shot("prometheus_caught");
        if (s == 2510) cmd("choose free");
        if (s == 2525 || s == 2570) shot("prometheus_free");

        // -- Diogenes --
        if (s == 2800) {
            // Diogenes skips freshScene. The motionless villager is summoned first, and the
            // encounter starts 10 ticks later.
            onServer(sp -> com.melviro.encounter.Encounters.clear());
            standAtArena();
            // A motionless villager nearby.
            cmd("summon villager %d %d %d {NoAI:1b}".formatted(
                    arena.getX() + 5, arena.getY(), arena.getZ() - 2));
        }
        if (s == 2810) cmd("pantheon encounter diogenes");
        // Stands 3.5 east and 1.5 south of him, facing 1.2 above his feet.
        if (s == 2830) face(named(mc, "Diogenes"), 3.5, 0.0, 1.5);
        if (s == 2850) shot("diogenes");
        if (s == 2860) cmd("choose no");
        if (s == 2880 || s == 2960) shot("diogenes_honest");
        // Now stand right in front of him.
        if (s == 3000) {
            net.minecraft.world.entity.Entity dio = named(mc, "Diogenes");
            if (dio != null) {
                // Unit vector along Diogenes' yaw with pitch 0. The player goes 1.5 blocks along
                // it and 0.35 below his feet height, then faces 1.4 above his feet.
                net.minecraft.world.phys.Vec3 ahead = net.minecraft.world.phys.Vec3.directionFromRotation(0, dio.getYRot());
                cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f facing %.2f %.2f %.2f",
                        dio.getX() + ahead.x * 1.5, dio.getY() - 0.35, dio.getZ() + ahead.z * 1.5,
                        dio.getX(), dio.getY() + 1.4, dio.getZ()));
            }
        }
        if (s == 3050 || s == 3140 || s == 3160) shot("diogenes_sun");

        // Stops the client, ending the myths run.
        if (s == 3240) mc.stop();
    }

    // ==================== errands scenario ====================

    private static void errands(Minecraft mc, int t) {
        // Reviews, a hunt, and the court.

        // Mark Dionysus as replaced by the player.
        if (t == 10) onServer(sp -> com.melviro.world.WorldState.get(sp.server)
                .markReplaced(com.melviro.god.God.DIONYSUS, sp.getGameProfile().getName()));

        // A clear patch, then the review.
        if (t == 40) {
            cmd("time set 1000");
            cmd("fill ~-8 ~ ~-8 ~8 ~6 ~8 air");
            cmd("fill ~-8 ~-1 ~-8 ~8 ~-1 ~8 grass_block");
            // The floor uses relative coordinates from wherever the player stands at tick 40.
            mc.player.setXRot(5.0f);               // look slightly down
        }
        if (t == 60) {
            // The review comes 20 ticks after the floor is built, and seven review_a shots follow
            // up to tick 500.
            cmd("pantheon review");
        }
        if (t == 80 || t == 150 || t == 220 || t == 290 || t == 360 || t == 420 || t == 500) shot("review_a");

        // Some faith and answered prayers, then review again.
        if (t == 620) onServer(sp -> {
            // Adds 6 faith for the player's UUID in the world state.
            com.melviro.world.WorldState.get(sp.server).addFaith(sp.getUUID(), 6);
            com.melviro.god.GodData d = Powers.data(sp);
            // Raises the stored prayers_answered count by 3 before the second review at 640.
            d.vars.putInt("prayers_answered", d.vars.getInt("prayers_answered") + 3);
        });
        if (t == 640) cmd("pantheon review");
        if (t == 1000 || t == 1020 || t == 1090) shot("review_b");

        // Start a hunt.
        if (t == 1180) cmd("pantheon hunt");
        if (t == 1200 || t == 1275) shot("hunt");

        // Find the disguised god and stand beside it.
        if (t == 1330) {
            // The first rendered entity whose custom name is one of the five listed names wins,
            // and the loop breaks on it.
            net.minecraft.world.entity.Entity zeus = null;
            for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
                if (e.hasCustomName() && java.util.Arrays.asList("Totally Normal Cow",
                        "Definitely A Pig", "Just A Sheep", "Regular Chicken (Not A God)",
                        "An Ordinary Goat").contains(e.getCustomName().getString())) {
                    zeus = e; break;
                }
            }
            // Logs the find, then stands 2.6 east and 1.2 south of it, facing 0.6 above its feet.
            if (zeus != null) {
                com.melviro.MelviRo.LOGGER.info("[devtest] disguise: {} at {}",
                        zeus.getCustomName().getString(), zeus.position());
                cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f facing %.2f %.2f %.2f",
                        zeus.getX() + 2.6, zeus.getY(), zeus.getZ() + 1.2,
                        zeus.getX(), zeus.getY() + 0.6, zeus.getZ()));
                oracleTarget = zeus;        // reuse the slot
            } else {
                com.melviro.MelviRo.LOGGER.info("[devtest] no disguise found");
            }
        }
        if (t == 1340) shot("hunt_found_it");
        // The disguised entity is used only when the search found one.
        if (t == 1350 && oracleTarget != null)
            use(mc, oracleTarget);
        if (t == 1356 || t == 1375 || t == 1440 || t == 1480 || t == 1505
                || t == 1535 || t == 1600) shot("hunt_reveal");

        // Now the court on Olympus.
        if (t == 1700) cmd("pantheon olympus");
        // Stands south of the court facing a point at z -8, with FOV set to 90 for the court
        // shots.
        if (t == 1760) { cmd("tp @s 0.5 100 9.5 facing 0.5 101.8 -8"); mc.options.fov().set(90); }
        // Resetting first means the verdict timer starts only from the question line this trial
        // produces.
        if (t == 1800) { decideAt = -1; cmd("pantheon judge"); }
        if (t == 1812 || t == 1822
                || t == 1885 || t == 1945
                || t == 2018 || t == 2072
                || t == 2135 || t == 2195
                || t == 2270 || t == 2330) shot("court");
        // Timed from the court's question on the global tick: the first
        // trial gets the chicken verdict, the second the smite.
        if (decideAt > 0) {
            // DevHarness.t is the global counter that onChat stored into decideAt, while the
            // parameter t is phase-relative. With decideAt 2000, global tick 2040 gives d = 40 and
            // the verdict.
            int d = DevHarness.t - decideAt;
            if (d == 20)  shot("court_ask");
            // The verdict comes 40 ticks after the question, 20 ticks after the court_ask shot.
            if (d == 40)  cmd(trials == 0 ? "verdict chicken" : "verdict smite");
            if (d == 45 || d == 75 || d == 95 || d == 150)
                shot(trials == 0 ? "court_chicken" : "court_smite");
            // The first settle starts the second trial and waits for its own question. The second
            // settle ends the run. The t == 5000 check stops the run at phase tick 5000 if a
            // question never arrives.
            if (d == 240) {                      // settle, then next trial or out
                trials++;
                decideAt = -1;
                if (trials == 1) cmd("pantheon judge");
                else mc.stop();
            }
        }

        if (t == 5000) mc.stop();
    }

    // ==================== tick driver ====================

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        // Disabled runs return before any state is read or changed.
        if (!ENABLED) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return; // world creation via screens
        // Runs while t is still 0 and before the pause check, so it repeats on each paused tick
        // until the counter first moves.
        if (t == 0) {
            // Keep running without focus, with no tutorial or toasts.
            mc.options.pauseOnLostFocus = false;
            mc.options.tutorialStep = net.minecraft.client.tutorial.TutorialSteps.NONE;
            mc.getTutorial().setStep(net.minecraft.client.tutorial.TutorialSteps.NONE);
            mc.getToasts().clear();            // nothing over the screenshots
        }
        // Wait while paused, except on the book and advancement screens.
        if (mc.isPaused() && !(mc.screen instanceof net.minecraft.client.gui.screens.inventory.BookViewScreen)
                && !(mc.screen instanceof net.minecraft.client.gui.screens.advancements.AdvancementsScreen)) return;

        // Counts only ticks that pass the checks above, so every phase offset below is in unpaused
        // ticks.
        t++;
        // Fires the delayed conversion shot once, when the global counter reaches the stored tick.
        // The initial -1 never matches because t is at least 1 here.
        if (t == pendingShotAt) shot(pendingShot);
        // Ticks since the current phase began. Phase code fires on exact values, so each action
        // happens once.
        int since = t - phaseStart;

        // Phases 0 to 10 form the full walkthrough, each handing on with next(), and phase 10
        // stops the client. Phases 20 to 27 are quick scenarios chosen in phase 0, and each ends
        // by stopping the client.
        switch (phase) {
            case 0 -> {
                // Morning and a spawn shot 60 ticks into the run.
                if (since == 60) { cmd("time set 1000"); shot("spawn"); }
                if (since == 80) {
                    // A known quick scenario jumps straight to it; any
                    // other name is a god to become and visit.
                    if (QUICK.equals("alive")) {
                        // Each quick branch sets the player's god and jumps to its phase with
                        // phaseStart = t, so the scenario's first tick sees 1.
                        cmd("pantheon setgod @s dionysus");
                        phase = 27; phaseStart = t;
                    } else if (QUICK.equals("content")) {
                        cmd("pantheon setgod @s apollo");
                        phase = 26; phaseStart = t;
                    } else if (QUICK.equals("myths")) {
                        cmd("pantheon setgod @s hermes");
                        phase = 25; phaseStart = t;
                    } else if (QUICK.equals("errands")) {
                        cmd("pantheon setgod @s dionysus");
                        phase = 24; phaseStart = t;
                    } else if (QUICK.equals("underworld")) {
                        cmd("pantheon setgod @s hades");
                        phase = 23; phaseStart = t;
                    }
                    else if (QUICK.equals("rituals")) {
                        cmd("pantheon setgod @s hermes");
                        phase = 22; phaseStart = t;
                    }
                    else if (QUICK.equals("powers")) {
                        cmd("pantheon setgod @s hermes");
                        phase = 21; phaseStart = t;
                    }
                    else if (QUICK.equals("life")) {
                        cmd("pantheon setgod @s hermes");
                        phase = 20; phaseStart = t;
                    }
                    else if (!QUICK.isEmpty()) {
                        cmd("pantheon setgod @s " + QUICK);
                        // Starting 40 ticks ahead makes since negative at first. At since -39,
                        // since / 230 is 0 and since % 230 is -39 in Java, so no visit action
                        // fires until since reaches 1, 41 ticks later.
                        phase = 9; phaseStart = t + 40;  // pause to visit them
                    } else { cmd("pantheon summon"); next(); }
                }
            }

            case 1 -> {
                if (since == 24 || since == 42 || since == 78 || since == 104) shot("courier");
                // Moves on as soon as a cutscene is active, or after 2400 ticks without one. The
                // four courier shots only happen while waiting.
                if (CutsceneClient.active) next();
                if (since > 2400) next();
            }

            case 2 -> {
                // Shots at since 20, 65, 110 and every 45 ticks after while the trial runs.
                if (since % 45 == 20) shot("trial");
                // Waits at least 41 ticks, then leaves once no cutscene is active. 7000 ticks is
                // the upper bound.
                if (!CutsceneClient.active && since > 40) next();
                if (since > 7000) next();
            }

            case 3 -> {
                if (since == 30) shot("after_trial");
                // Third-person front for 12 ticks around the selfie shot, then back to first
                // person.
                if (since == 34) mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                if (since == 44) shot("selfie");
                if (since == 46) mc.options.setCameraType(CameraType.FIRST_PERSON);
                if (since == 50) cmd("pantheon divinity");
                // Each of the five powers in turn, two shots apiece.
                for (int i = 0; i < 5; i++) {
                    // Power i is cast at 70 + 50i with level pitch and shot 6 and 20 ticks later.
                    // Power 1 gives 70, 76 and 90, and power 5 gives 270, 276 and 290.
                    if (since == 70 + i * 50) {
                        mc.player.setXRot(0);
                        Net.toServer(new Net.Cast(i));
                    }
                    if (since == 76 + i * 50) shot("power" + (i + 1));
                    if (since == 90 + i * 50) shot("power" + (i + 1) + "b");
                }
                // ULT is cast on its own after the five regular powers. The shots label it the
                // ultimate.
                if (since == 340) Net.toServer(new Net.Cast(GodData.ULT));
                if (since == 352) shot("ultimate");
                if (since == 400) shot("ultimate_b");
                if (since == 480) next();
            }

            case 4 -> {
                // The domain key action is sent at 10 and again at 200. The domain shots fall in
                // between, and olympus_return comes after.
                if (since == 10) Net.toServer(new Net.KeyAction(Net.ACTION_DOMAIN));
                if (since == 120) shot("domain");
                if (since == 125) {
                    // Yaw 0 and pitch 10 before the domain_back shot.
                    mc.player.setYRot(0);
                    mc.player.setXRot(10);
                }
                if (since == 150) shot("domain_back");
                if (since == 200) Net.toServer(new Net.KeyAction(Net.ACTION_DOMAIN));
                if (since == 300) shot("olympus_return");
                // The council spot on Olympus, facing -Z with pitch 5.
                if (since == 320) cmd("tp @s 0.5 100 6.5 180 5");
                if (since == 380) shot("council");
                // Sit on the player's own throne, if they have a god.
                if (since == 390) onServer(sp -> {
                    GodData d = Powers.data(sp);
                    // A player with no god gets no seat. Otherwise the god's seat from the Olympus
                    // layout is passed to Thrones.tryUse.
                    OlympusLayout.Seat seat = d.god == null ? null : OlympusLayout.seat(d.god);
                    if (seat != null) Thrones.tryUse(sp, seat.seat());
                });
                if (since == 420) mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                if (since == 432) shot("throne_selfie");
                if (since == 436) mc.options.setCameraType(CameraType.FIRST_PERSON);
                if (since == 446) shot("throne_view");
                // Dismounts on the server 20 ticks before the phase ends.
                if (since == 450) onServer(Entity::stopRiding);
                if (since == 470) next();
            }

            case 5 -> {
                // Drop from Olympus and wait for the landing.
                if (since == 5) cmd("tp @s 0.5 84 70.5 180 60");
                if (since == 30) shot("falling");
                // Landing means being on the ground outside the Olympus dimension after since 30.
                // It logs the dimension and health and advances; otherwise the phase times out
                // after 600 ticks.
                if (since > 30 && mc.player.onGround() && mc.player.level().dimension() != ModDimensions.OLYMPUS) {
                    shot("landing");
                    MelviRo.LOGGER.info("[devtest] landed in {} with {} health",
                            mc.player.level().dimension().location(), mc.player.getHealth());
                    next();
                }
                if (since > 600) next();
            }

            // Life on Olympus, watched from one spot.
            case 20 -> {
                if (since == 30) cmd("pantheon olympus");

                if (since == 90) {
                    // A fixed viewing spot with FOV 100. The life shots then run at since 150, 180
                    // and on to 2670, 85 in all.
                    cmd("tp @s 0.5 101.5 14 180 6");
                    mc.options.fov().set(100);
                }
                // A shot every 30 ticks.
                if (since > 120 && since < 2700 && since % 30 == 0) shot("life");
                // Turn a little.
                if (since == 2700) mc.player.setYRot(mc.player.getYRot() + 25f);
                if (since == 2712 || since == 2730 || since == 2760) shot("wake");
                if (since == 2800) mc.stop();
            }

            // The god powers, first-person.
            case 21 -> {
                // Logs health, sets noon and looks slightly down before the casts.
                if (since == 60) {
                    com.melviro.MelviRo.LOGGER.info("[devtest] god health {}/{}",
                            mc.player.getHealth(), mc.player.getMaxHealth());
                    cmd("time set 6000");
                    mc.player.setXRot(10);
                }
                // Power 3 is cast with a shot four ticks later.
                if (since == 80) Net.toServer(new Net.Cast(3));
                if (since == 84) shot("whiff");
                // Three casts of BOLT.
                for (int i = 0; i < 3; i++) {
                    // Cast BOLT three times, 12 ticks apart, at 110, 122 and 134.
                    if (since == 110 + i * 12) Net.toServer(new Net.Cast(Powers.BOLT));
                }
                // Shots 8 and 4 ticks after the first two BOLT casts, at 110 and 122.
                if (since == 118 || since == 126) shot("bolt");
                // Take off.
                if (since == 150) {
                    com.melviro.MelviRo.LOGGER.info("[devtest] ichor before flying {}",
                            com.melviro.client.ClientGodData.ichor);
                    // Turns on flight client-side, syncs the abilities and gives an upward speed
                    // of 1.2 blocks per tick. Ichor is logged now and at 250, 100 ticks later.
                    mc.player.getAbilities().flying = true;
                    mc.player.onUpdateAbilities();
                    mc.player.setDeltaMovement(0, 1.2, 0);
                }
                if (since == 170) mc.options.setCameraType(
                        net.minecraft.client.CameraType.THIRD_PERSON_FRONT);
                if (since == 180) shot("flying");
                if (since == 184) mc.options.setCameraType(
                        net.minecraft.client.CameraType.FIRST_PERSON);
                if (since == 250) {
                    com.melviro.MelviRo.LOGGER.info(
                            "[devtest] ichor after 5s of flight {} (flying={})",
                            com.melviro.client.ClientGodData.ichor, mc.player.getAbilities().flying);
                }
                if (since == 260) cmd("pantheon sky night");
                if (since == 300) shot("sky");
                if (since == 340) mc.stop();
            }

            // Rituals, converts, the Oracle.
            case 22 -> {
                // A clear patch, the shrine, villagers and a brazier.
                if (since == 40) {
                    cmd("time set 1000");
                    cmd("fill ~-7 ~ ~-7 ~7 ~5 ~7 air");
                    cmd("fill ~-7 ~-1 ~-7 ~7 ~-1 ~7 grass_block");
                }
                if (since == 50) {
                    // The shrine goes at the player's block position, which is remembered for the
                    // framing teleport at 80.
                    ritualShrine = mc.player.blockPosition();
                    cmd("pantheon shrine");
                }
                if (since == 60) {
                    cmd("summon minecraft:villager ~3 ~ ~2");
                    cmd("summon minecraft:villager ~-3 ~ ~3");
                    cmd("summon minecraft:villager ~1 ~ ~-4");
                    // The brazier sits 2 west and 3 north of the player, and the offerings below
                    // find it by scanning.
                    cmd("setblock ~-2 ~ ~-3 melviro:brazier");
                }
                // Stands 6 blocks south of the shrine, facing its position.
                if (since == 80 && ritualShrine != null)
                    cmd("tp @s %d %d %d facing %d %d %d".formatted(
                            ritualShrine.getX(), ritualShrine.getY(), ritualShrine.getZ() + 6,
                            ritualShrine.getX(), ritualShrine.getY(), ritualShrine.getZ()));
                // Long gaps with shots at 400, 1000 and 1600, while onChat takes a rankup shot 14
                // ticks after any conversion message.
                if (since == 400 || since == 1000 || since == 1600) shot("converts");
                // Pray, then answer with power 0.
                if (since == 1700) cmd("pantheon pray bless");
                if (since == 1720) shot("prayer");
                if (since == 1760) com.melviro.network.Net.toServer(new com.melviro.network.Net.Cast(0));
                if (since == 1775) shot("prayer_answered");
                // Offerings dropped onto the nearest brazier, thrown by the player.
                if (since == 1820 || since == 1890 || since == 1960) {
                    // Dirt at 1820, cake at 1890 and diamond at 1960.
                    net.minecraft.world.item.Item what =
                            since == 1820 ? net.minecraft.world.item.Items.DIRT
                            : since == 1890 ? net.minecraft.world.item.Items.CAKE
                            : net.minecraft.world.item.Items.DIAMOND;
                    onServer(sp -> {
                        // Scans a 29 by 9 by 29 box centred on the player's server position. The
                        // item drops 1.2 above the centre of the first brazier found, and the
                        // break limits each offering tick to one item.
                        net.minecraft.core.BlockPos at = sp.blockPosition();
                        for (net.minecraft.core.BlockPos bp : net.minecraft.core.BlockPos
                                .betweenClosed(at.offset(-14, -4, -14), at.offset(14, 4, 14))) {
                            if (sp.serverLevel().getBlockState(bp)
                                    .is(com.melviro.registry.ModBlocks.BRAZIER.get())) {
                                net.minecraft.world.entity.item.ItemEntity item =
                                        new net.minecraft.world.entity.item.ItemEntity(sp.serverLevel(),
                                        bp.getX() + 0.5, bp.getY() + 1.2, bp.getZ() + 0.5,
                                        new net.minecraft.world.item.ItemStack(what));
                                item.setThrower(sp);
                                sp.serverLevel().addFreshEntity(item);
                                break;
                            }
                        }
                    });
                }
                if (since == 1850 || since == 1920 || since == 1990) shot("offering");
                if (since == 2040) cmd("pantheon festival");
                if (since == 2100 || since == 2250) shot("festival");
                // Sends the domain key action, 100 ticks before the Oracle search.
                if (since == 2400) com.melviro.network.Net.toServer(new com.melviro.network.Net.KeyAction(Net.ACTION_DOMAIN));
                if (since == 2500) {
                    // Find the Oracle and stand before her.
                    for (var e : mc.level.entitiesForRendering()) {
                        // The Oracle is the first rendered AnimatedNpc whose appearance is
                        // "oracle". The player stands 2.5 west, 0.5 below and 0.3 south of her,
                        // facing 1.2 above her feet.
                        if (e instanceof com.melviro.entity.AnimatedNpc n
                                && "oracle".equals(n.appearance())) {
                            cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f facing %.2f %.2f %.2f",
                                    n.getX() - 2.5, n.getY() - 0.5, n.getZ() + 0.3,
                                    n.getX(), n.getY() + 1.2, n.getZ()));
                            oracleTarget = n;
                            break;
                        }
                    }
                }
                // Interacts 15 ticks after the teleport, only if the search found her.
                if (since == 2515 && oracleTarget != null)
                    mc.gameMode.interact(mc.player, oracleTarget, net.minecraft.world.InteractionHand.MAIN_HAND);
                if (since == 2530 || since == 2585 || since == 2670) shot("oracle");
                if (since == 2700) mc.stop();
            }

            case 6 -> {
                if (since == 20) cmd("time set 6000");
                if (since == 30) cmd("pantheon shrine");
                // Three villagers around the shrine. The view is then turned toward a point 4
                // blocks along +Z and 1 up, and the same turn is repeated at 700 before the
                // worshipper shots.
                if (since == 40) {
                    cmd("summon minecraft:villager ~3 ~ ~3");
                    cmd("summon minecraft:villager ~-3 ~ ~3");
                    cmd("summon minecraft:villager ~0 ~ ~5");
                }
                if (since == 60) cmd("tp @s ~ ~ ~ facing ~0 ~1 ~4");
                if (since == 80) shot("shrine");
                if (since == 380) shot("convert1");
                if (since == 700) cmd("tp @s ~ ~ ~ facing ~0 ~1 ~4");
                if (since == 720) shot("worshippers");
                // A selfie with the worshippers at the shrine.
                if (since == 725) mc.options.setCameraType(
                        net.minecraft.client.CameraType.THIRD_PERSON_FRONT);
                if (since == 735) shot("selfie_worshippers");
                if (since == 740) mc.options.setCameraType(
                        net.minecraft.client.CameraType.FIRST_PERSON);
                if (since == 760) next();
            }

            case 7 -> {
                // Open the codex, page through it.
                if (since == 5) {
                    // Opens the first written book in the player's inventory. With none, no screen
                    // opens and the page steps below do nothing.
                    for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
                        ItemStack stack = mc.player.getInventory().getItem(i);
                        if (stack.is(Items.WRITTEN_BOOK)) {
                            mc.setScreen(new BookViewScreen(
                                    BookViewScreen.BookAccess.fromItem(stack)));
                            break;
                        }
                    }
                }
                if (since == 20) shot("codex1");
                // setPage is zero-based: index 2 is the third page, shot as codex3, and index 7 is
                // the eighth, shot as codex8.
                if (since == 25 && mc.screen instanceof BookViewScreen b) b.setPage(2);
                if (since == 35) shot("codex3");
                if (since == 40 && mc.screen instanceof BookViewScreen b) b.setPage(7);
                if (since == 50) shot("codex8");
                // The book is closed before the phase moves on.
                if (since == 60) { mc.setScreen(null); next(); }
            }

            case 8 -> {
                // The advancement tree, on the mod's tab.
                if (since == 5) {
                    // Opens the advancement screen and selects the mod's tab when its root
                    // advancement is known to the client.
                    var adv = mc.player.connection.getAdvancements();
                    var root = adv.get(ResourceLocation.fromNamespaceAndPath("melviro", "root"));
                    mc.setScreen(new AdvancementsScreen(adv));
                    if (root != null) adv.setSelectedTab(root, true);
                }
                if (since == 25) shot("advancements");
                if (since == 30) {
                    mc.setScreen(null);
                    // Logs the final health, then hands on to the god visits.
                    com.melviro.MelviRo.LOGGER.info("[devtest] health at end: {}", mc.player.getHealth());
                    next();
                }
            }

            case 9 -> {
                // Visit three gods in turn, four shots each.
                String[] who = {"hestia", "hades", "zeus"};
                // 230 ticks per god. Since 500 gives k = 2 (zeus) and local 40, which takes a
                // shot; at since 690, k = 3 and the phase ends.
                int k = since / 230;
                int local = since % 230;
                if (k < who.length) {
                    // Levels the view and issues the visit at local 1 of each slot.
                    if (local == 1) { mc.player.setXRot(0); cmd("pantheon visit " + who[k]); }
                    if (local == 14 || local == 40 || local == 100 || local == 168) shot("visit_" + who[k]);
                } else next();
            }

            // End of the full walkthrough.
            case 10 -> { if (since == 40) mc.stop(); }

            // ---- quick scenarios ----

            case 23 -> underworld(mc, since);
            // Each quick scenario receives the phase-relative tick as its t.
            case 24 -> errands(mc, since);
            case 25 -> myths(mc, since);
            case 26 -> content(mc, since);
            case 27 -> alive(mc, since);
            default -> {}
        }
    }

    // ==================== underworld scenario ====================

    /**
     * The underworld tour: the pit, the ferry, the clerk, Cerberus,
     * Sisyphus and the ghost, with shots along the way.
     */
    private static void underworld(Minecraft mc, int t) {
        // Marks Hades as taken by the player's name and Apollo by another name in the world state.
        if (t == 20) {
            // Hades replaced by the player, Apollo by someone else.
            onServer(sp -> {
                WorldState ws = WorldState.get(sp.server);
                ws.markReplaced(com.melviro.god.God.HADES, sp.getGameProfile().getName());
                ws.markReplaced(com.melviro.god.God.APOLLO, "Somebody Else");
            });
        }
        if (t == 30) cmd("pantheon olympus");
        if (t == 90) cmd("tp @s -7.5 101 15.5 180 60");       // looking down
        if (t == 96) shot("pit");
        if (t == 150) { shot("uw_arrival"); }
        // the lost property
        if (t == 200) cmd("tp @s -1.5 65 0.5 facing -4.5 65.5 3.5");
        if (t == 215) { shot("uw_lost_property"); }
        // the dock
        if (t == 230) cmd("tp @s 0.5 65 3.5 facing 1.5 66 11.5");
        if (t == 245) shot("uw_dock");
        // Stands 1.2 west and 1.6 north of Charon before paying him at 275.
        if (t == 260) { face(npc(mc, "charon"), -1.2, 0.0, -1.6); hold(Items.GOLD_NUGGET, 2); }   // by Charon, two gold nuggets in hand
        if (t == 275) { use(mc, npc(mc, "charon")); }          // pay
        if (t == 285) { shot("ferry_pay"); }
        if (t == 300) mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // During the ride: shots, and where the player, camera and boat sit.
        if (t == 330 || t == 420 || t == 500) {
            // Three ferry shots. Each logs the player's height, eye height, pitch and vehicle, the
            // camera's height and fluid, and the first rendered boat's height, or -1 when no boat
            // is rendered.
            shot("ferry");
            net.minecraft.client.Camera cam = mc.gameRenderer.getMainCamera();
            net.minecraft.world.entity.Entity boat = find(mc, e -> e instanceof net.minecraft.world.entity.vehicle.Boat);
            com.melviro.MelviRo.LOGGER.info(
                    "[devtest] ride: player y={} eye={} xRot={} vehicle={} camY={} camFluid={} boatY={}",
                    mc.player.getY(), mc.player.getEyeY(), mc.player.getXRot(),
                    mc.player.getVehicle(), cam.getPosition().y, cam.getFluidInCamera(),
                    boat == null ? -1 : boat.getY());
        }
        // Back to first person after the third-person view that started at 300.
        if (t == 540) mc.options.setCameraType(CameraType.FIRST_PERSON);
        // the far dock, then the queue
        if (t == 590) shot("far_dock");
        if (t == 610) cmd("tp @s 6.5 65 52 facing 10.5 66 60");
        if (t == 640) shot("queue");
        // the clerk
        if (t == 660) { face(named(mc, "The Clerk"), 3.0, 0.0, 0.0); }
        if (t == 675) use(mc, named(mc, "The Clerk"));
        if (t == 690) shot("clerk");
        // Cerberus, bones in hand
        if (t == 720) { cmd("tp @s 0.5 65 66.3 facing 0.5 66 69.5"); hold(Items.BONE, 3); }
        if (t == 740) { shot("cerberus"); }
        // feed each head in turn
        if (t == 750) use(mc, named(mc, "Cerberus (left head)"));
        // The three heads are fed 20 ticks apart from the three bones held at 720.
        if (t == 770) use(mc, named(mc, "Cerberus (middle head)"));
        if (t == 790) use(mc, named(mc, "Cerberus (right head)"));
        if (t == 796) { shot("cerberus_fed"); }
        if (t == 830) { shot("gate_open"); }
        // Reset Sisyphus to the start of his climb.
        if (t == 860) onServer(sp -> {
            // Every sisyphus CharacterEntity within 80 blocks of the player's box has its memory
            // reset: phase 0, t 0 and p 0.25.
            for (com.melviro.entity.CharacterEntity c : sp.serverLevel().getEntitiesOfClass(
                    com.melviro.entity.CharacterEntity.class,
                    sp.getBoundingBox().inflate(80), c -> "sisyphus".equals(c.role()))) {
                c.memory.putInt("phase", 0);
                c.memory.putInt("t", 0);
                c.memory.putDouble("p", 0.25);
            }
        });
        // Keep facing Sisyphus from beside him.
        net.minecraft.world.entity.Entity sis = npc(mc, "sisyphus");
        // Every 20 ticks from 880 to 1100, the player stands 2.2 west, 0.3 up and 0.6 north of
        // Sisyphus, facing him. The use below fires every 4 ticks from 920 to 1080, 41 times, and
        // a null npc() result skips both.
        if (t >= 880 && t <= 1100 && t % 20 == 0) face(sis, -2.2, 0.3, -0.6);
        if (t == 900) shot("sisyphus");
        // Keep talking to him while he pushes.
        if (t >= 920 && t <= 1080 && t % 4 == 0) use(mc, sis);
        if (t == 935 || t == 1010) shot("sisyphus_help");
        if (t == 1110 || t == 1180 || t == 1250 || t == 1320) shot("sisyphus_top");
        if (t == 1335 || t == 1350 || t == 1400) { shot("sisyphus_roll"); }
        // the ghosts
        if (t == 1440) cmd("tp @s -9.0 65 87.0 facing -9.5 66 90.3");
        // Looked up on every scenario tick, but only the ticks that use it need a match.
        net.minecraft.world.entity.Entity ghost = named(mc, "The Ghost of Hades");
        if (t == 1470) { shot("ghosts"); }
        if (t == 1480 || t == 1540 || t == 1600) use(mc, ghost);
        if (t == 1490 || t == 1550 || t == 1610) { shot("ghost_talk"); }
        // give the ghost a bone
        if (t == 1640) hold(Items.BONE, 1);
        // Uses the ghost with one bone in hand, ten ticks after it is held.
        if (t == 1650) use(mc, ghost);
        if (t == 1665) { shot("closure"); }
        // fly up for an overview
        if (t == 1700) {
            // Flight is on before the high teleport, so the player hovers at height 92 for the
            // overview shot instead of falling.
            mc.player.getAbilities().flying = true;
            mc.player.onUpdateAbilities();
            cmd("tp @s 30 92 30 facing 0 64 70");
        }
        if (t == 1730) shot("uw_overview");
        // the exit
        if (t == 1750) cmd("tp @s 0.5 66.1 114.5 0 0");
        if (t == 1800) shot("exit");
        // Stops the client, ending the underworld run.
        if (t == 1860) mc.stop();
    }

    // ==================== shared scene machinery ====================

    /** A fake player set up as the given god, placed 40 blocks away. */
    private static net.minecraft.server.level.ServerPlayer friend(
            net.minecraft.server.level.ServerPlayer sp, com.melviro.god.God god) {
        // A fixed profile for the fake player. Each call sets its god to the one given at GOD
        // stage.
        var fake = net.neoforged.neoforge.common.util.FakePlayerFactory.get(
                sp.serverLevel(), new com.mojang.authlib.GameProfile(
                java.util.UUID.fromString("0d0d0d0d-0000-4000-8000-00000000f00d"), "Gerald"));
        com.melviro.god.GodData d = Powers.data(fake);
        d.god = god;
        d.stage = com.melviro.god.GodData.Stage.GOD;
        // Clear its prank and parcel timers.
        d.vars.remove("prank_next");
        d.vars.remove("parcel_next");
        // 40 blocks east of the player at the same height.
        fake.moveTo(sp.getX() + 40, sp.getY(), sp.getZ());
        return fake;
    }

    /** Run something on the integrated server with the player's server entity. */
    private static void onServer(java.util.function.Consumer<net.minecraft.server.level.ServerPlayer> action) {
        Minecraft mc = Minecraft.getInstance();
        var server = mc.getSingleplayerServer();
        // With no integrated server or no player, the action is dropped.
        if (server == null || mc.player == null) return;
        // The UUID is read on the client thread now. The server entity is looked up when the task
        // runs, and the action is skipped if it is gone.
        java.util.UUID id = mc.player.getUUID();
        // Queued onto the server thread, so it runs after this client tick's code rather than
        // inside it.
        server.execute(() -> {
            var sp = server.getPlayerList().getPlayer(id);
            if (sp != null) action.accept(sp);
        });
    }

    /** Deal lethal damage of the given kind to the player. */
    private static void killMe(java.util.function.Function<
            net.minecraft.world.damagesource.DamageSources, net.minecraft.world.damagesource.DamageSource> how) {
        // 10000 damage of the chosen source, far above any normal health.
        onServer(sp -> sp.hurt(how.apply(sp.damageSources()), 10000));
    }

    @org.jetbrains.annotations.Nullable
    private static net.minecraft.world.entity.Entity find(
            Minecraft mc, java.util.function.Predicate<net.minecraft.world.entity.Entity> test) {
        // Returns the first match in the client's render list, or null.
        for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering())
            if (test.test(e)) return e;
        return null;
    }

    private static net.minecraft.world.entity.Entity named(Minecraft mc, String name) {
        // Exact, case-sensitive match on the custom name's text.
        return find(mc, e -> e.hasCustomName() && name.equals(e.getCustomName().getString()));
    }

    private static net.minecraft.world.entity.Entity npc(Minecraft mc, String look) {
        // Matches on AnimatedNpc appearance rather than a custom name.
        return find(mc, e -> e instanceof com.melviro.entity.AnimatedNpc n && look.equals(n.appearance()));
    }

    /** Put the player at an offset from a mark, facing it. */
    private static void face(net.minecraft.world.entity.Entity e, double dx, double dy, double dz) {
        // A null entity, as from a failed lookup, is skipped.
        if (e == null) return;
        // Stands at the offset from the entity, facing 1.2 above its feet.
        cmd(String.format(Locale.ROOT, "tp @s %.2f %.2f %.2f facing %.2f %.2f %.2f",
                e.getX() + dx, e.getY() + dy, e.getZ() + dz,
                e.getX(), e.getY() + 1.2, e.getZ()));
    }

    /** Arm the player in hotbar slot 0 with a real stack (server side). */
    private static void hold(net.minecraft.world.item.Item item, int count) {
        // The client slot is set at once, while the server slot is set later by onServer. The
        // ClientboundSetCarriedItemPacket below makes the client agree with the server's choice
        // of slot 0.
        Minecraft.getInstance().player.getInventory().selected = 0;
        // Overwrites whatever is in slot 0 with a new stack of count items.
        onServer(sp -> {
            sp.getInventory().selected = 0;
            sp.getInventory().setItem(0, new net.minecraft.world.item.ItemStack(item, count));
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(0));
        });
    }

    private static void use(Minecraft mc, net.minecraft.world.entity.Entity e) {
        // Interacts through the game mode rather than a key press, so onInteractionKey does not
        // cancel it.
        if (e != null) mc.gameMode.interact(mc.player, e, net.minecraft.world.InteractionHand.MAIN_HAND);
    }

    /** Watch chat for the court's question and for conversions. */
    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        // Stores the global tick of the court's question for the errands timer.
        if (ENABLED && event.getMessage().getString().contains("YOU decide.")) decideAt = t;
        if (ENABLED && event.getMessage().getString().contains("has converted")) {
            // Schedules the rankup shot 14 ticks later. A newer message replaces an earlier
            // pending one.
            pendingShotAt = t + 14;
            pendingShot = "rankup";
        }
    }

    /** Create a fresh test world once the title screen shows. */
    @SubscribeEvent
    public static void onScreen(net.neoforged.neoforge.client.event.ScreenEvent.Init.Post event) {
        // Runs at most once per client session, because worldRequested is never reset.
        if (!ENABLED || worldRequested) return;
        if (event.getScreen() instanceof TitleScreen) {
            // Set before the world is created, so a later title-screen init does not start a
            // second one.
            worldRequested = true;
            Minecraft mc = Minecraft.getInstance();
            // Seconds modulo 100000 keep the suffix at most five digits. 1234567890 seconds gives
            // "MelviRoTest67890".
            String name = "MelviRoTest" + (System.currentTimeMillis() / 1000) % 100000;
            // No daylight cycle, mob spawning or weather.
            var rules = new net.minecraft.world.level.GameRules();
            rules.getRule(net.minecraft.world.level.GameRules.RULE_DAYLIGHT).set(false, null);
            rules.getRule(net.minecraft.world.level.GameRules.RULE_DOMOBSPAWNING).set(false, null);
            rules.getRule(net.minecraft.world.level.GameRules.RULE_WEATHER_CYCLE).set(false, null);
            // Survival, not hardcore, peaceful, with commands allowed, which every cmd call needs.
            var settings = new net.minecraft.world.level.LevelSettings(
                    name, net.minecraft.world.level.GameType.SURVIVAL, false,
                    net.minecraft.world.Difficulty.PEACEFUL, true, rules,
                    net.minecraft.world.level.WorldDataConfiguration.DEFAULT);
            // A fixed seed with structures and the bonus chest off, normal world dimensions, and
            // the title screen passed as the parent screen.
            mc.createWorldOpenFlows().createFreshLevel(name, settings,
                    new net.minecraft.world.level.levelgen.WorldOptions(20260927L, false, false),
                    net.minecraft.world.level.levelgen.presets.WorldPresets::createNormalWorldDimensions,
                    event.getScreen());
        }
    }

    /** Ignore the player's own attack and use keys while the harness runs. */
    @SubscribeEvent
    public static void onInteractionKey(net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered e) {
        // Cancels every attack, use and pick trigger from the keys while the harness runs.
        if (ENABLED) {
            e.setCanceled(true);
            e.setSwingHand(false);     // no swing animation
        }
    }

    /** Block scrolling so the selected hotbar slot stays put. */
    @SubscribeEvent
    public static void onScroll(net.neoforged.neoforge.client.event.InputEvent.MouseScrollingEvent e) {
        if (ENABLED) e.setCanceled(true);
    }

    private static void shot(String label) {
        // Grab directly off the main render target, numbered in the order taken.
        Minecraft mc = Minecraft.getInstance();
        // Files are numbered by the shots counter: with shots at 12 and the label court, the file
        // is nh_012_court.png. %03d pads to three digits and grows past 999.
        String name = String.format("nh_%03d_%s.png", shots++, label);
        // Writes from the main render target under the game directory and ignores the result
        // message.
        net.minecraft.client.Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(), msg -> {});
    }

    private static void cmd(String c) {
        Minecraft mc = Minecraft.getInstance();
        // Sent as a command without a leading slash, and dropped when there is no player yet.
        if (mc.player != null) mc.player.connection.sendCommand(c);
    }

}
