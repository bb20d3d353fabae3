/*
 * Boots a client in a fresh game directory and checks what the mod's data pack brings. It checks
 * that each god's domain level is loaded and that every advancement named by Awards exists, that
 * Zeus' Thunderbolt hurts a zombie, and that the domain, Olympus and Underworld commands carry Dev
 * to the right dimension.
 */
package com.melviro;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.world.ModDimensions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** The mod's data pack loads (levels, the divine damage type, advancements). */
class DataPackTest {
    @Test
    void dataPackLoads() throws Exception {
        // A new temporary directory, so no world saved by an earlier run is loaded.
        Main main = Main.boot("--gameDir", Files.createTempDirectory("dp").toString());
        MinecraftServer server = main.server();
        for (God g : God.values()) assertNotNull(server.getLevel(ModDimensions.domain(g)), g.id());
        // getFields lists only public fields; each static String among them is taken as an
        // advancement id under "melviro".
        for (Field f : Awards.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String id = (String) f.get(null);
                assertNotNull(server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("melviro", id)), id);
            }
        }

        // a power's hit is divine
        main.runAll("tick 60", "/pantheon setgod Dev zeus", "/summon zombie 0.5 64 5", "tick 1", "key z", "tick 2");
        // The first zombie in the overworld; orElseThrow fails the test if the summon did not
        // happen.
        Zombie zombie = (Zombie) server.overworld().getAllEntities().stream()
                .filter(e -> e instanceof Zombie).findFirst().orElseThrow();
        // power damage is of the divine type: without it the Thunderbolt can't hurt
        assertTrue(zombie.getHealth() < zombie.getMaxHealth(), "the Thunderbolt missed");

        String domain = main.run("/pantheon domain");
        assertTrue(domain.contains("Dev has made the advancement [The Commute]"), domain);
        // runAll returns the output with the "where" line, which names Dev's dimension.
        String olympus = main.runAll("/pantheon olympus", "where");
        assertTrue(olympus.contains("Dev melviro:olympus"), olympus);
        String underworld = main.runAll("/pantheon underworld", "where");
        assertTrue(underworld.contains("Dev melviro:underworld"), underworld);
    }
}
