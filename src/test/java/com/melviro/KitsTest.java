package com.melviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Allies;
import com.melviro.power.Powers;
import com.melviro.power.kits.AresKit;
import com.melviro.power.kits.K;
import com.melviro.power.kits.Kits;
import com.melviro.world.ModDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.IntPredicate;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issues 10 (Ares to Hades, air jump, domain), 6 (AresKit) and 5 (TempBlocks), run from the start. */
class KitsTest {
    private static Main main;
    private static int spot;
    /** The zombie summoned 4 blocks ahead before each ability, by ability. */
    private static final List<Zombie> t = new ArrayList<>();
    /** What the last cast printed, and where the caster stood. */
    private static String out;
    private static Vec3 from;

    @BeforeAll
    static void boot() {
        main = Main.boot();
    }

    private static String run(String line) { return main.run(line); }
    private static ServerPlayer dev() { return main.server().getPlayerList().getPlayerByName("Dev"); }
    private static GodData data() { return Powers.data(dev()); }
    private static boolean has(LivingEntity e, Holder<MobEffect> fx) { return e.hasEffect(fx); }
    private static boolean hurt(int i) { return t.get(i).getHealth() < t.get(i).getMaxHealth(); }

    private static boolean named(String name) {
        for (Entity e : dev().serverLevel().getAllEntities()) if (name.equals(e.getName().getString())) return true;
        return false;
    }

    /** A zombie summoned {@code ahead} blocks east of Dev. */
    private static Zombie summon(String ahead) {
        run("/summon zombie " + ahead + " ~ ~");
        Zombie z = null;
        for (Entity e : dev().serverLevel().getAllEntities()) if (e instanceof Zombie n && (z == null || n.getId() > z.getId())) z = n;
        return z;
    }

    /** A fresh spot in the overworld, facing east, a little down: god set, divinity full. */
    private static void become(String god) {
        spot += 200;
        dev().teleportTo(main.server().overworld(), spot + 0.5, 64, 0.5, Set.of(), -90, 20);
        // the zombies' blows don't shove Dev off the spot an ability is checked against
        dev().getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        run("/pantheon setgod Dev " + god);
        run("/pantheon divinity");
    }

    /**
     * As the god, before each of z x c v b a zombie 4 blocks ahead: each casts (name on the action
     * bar, ichor spent) and is refused at once again; then, those zombies gone and a new one 3
     * blocks ahead, r starts the ultimate. {@code work} says whether ability i (5: the ultimate,
     * within 70 ticks) did its work.
     */
    private static void kit(String god, IntPredicate work, String... names) {
        become(god);
        t.clear();
        String[] keys = {"z", "x", "c", "v", "b"};
        for (int i = 0; i < 5; i++) {
            t.add(summon("~4"));
            float ichor = data().ichor;
            from = dev().position();
            out = run("key " + keys[i]);
            assertTrue(out.contains("[actionbar] ✦ " + names[i]), out);
            assertTrue(data().ichor < ichor, names[i] + " spent no ichor");
            assertTrue(run("key " + keys[i]).contains(names[i] + " recharging"));
            run("tick 20");
            assertTrue(work.test(i), names[i] + " did not do its work");
        }
        // the mobs go before the ultimate's 31 seconds: the zombies can't kill Dev before the next
        // kit, nor the allies the new zombie
        for (Entity e : dev().serverLevel().getAllEntities()) if (e instanceof Mob && e.distanceTo(dev()) < 24) e.discard();
        t.add(summon("~3"));
        run("key r");
        for (int n = 0; n < 70 && !work.test(5); n++) run("tick");
        assertTrue(work.test(5), names[5] + " did not do its work");
        t.get(5).discard();
        run("tick 620");
    }

    @Test
    void ares() {
        kit("ares", i -> switch (i) {
            case 1 -> has(t.get(1), MobEffects.WEAKNESS);
            case 3 -> named("Phobos") && named("Deimos");
            case 5 -> has(t.get(5), MobEffects.WEAKNESS);
            default -> hurt(i);
        }, "Spear of Ares", "War Cry", "Charge", "Phobos and Deimos", "Shield Slam", "Avatar of War");
        // a zombie's hit opens the wound: no healing until it closes
        AresKit ares = (AresKit) Kits.get(God.ARES);
        Zombie z = summon("~1");
        for (int n = 0; n < 100 && !ares.blocksHealing(data()); n++) run("tick");
        z.discard();
        float hp = dev().getHealth();
        assertTrue(ares.blocksHealing(data()), "no wound");
        dev().heal(4f);
        assertEquals(hp, dev().getHealth());
        run("tick 120");
        assertFalse(ares.blocksHealing(data()));
        dev().heal(1f);
        assertTrue(dev().getHealth() > hp);
    }

    @Test
    void aphrodite() {
        kit("aphrodite", i -> switch (i) {
            case 0 -> hurt(0);
            case 1 -> t.stream().anyMatch(z -> Allies.isAllyOf(z, dev().getUUID())); // the one in sight
            case 2 -> K.isEntranced(t.get(2));
            case 3 -> has(dev(), MobEffects.ABSORPTION);
            case 4 -> dev().position().distanceTo(from) > 2;
            default -> Allies.isAllyOf(t.get(5), dev().getUUID());
        }, "Heart Bolt", "Charm", "Siren's Allure", "Love's Embrace", "Born of Sea-Foam", "Goddess of Love");
    }

    @Test
    void hephaestus() {
        kit("hephaestus", i -> switch (i) {
            case 1 -> named("Talos");
            case 3 -> t.stream().anyMatch(z -> has(z, MobEffects.MOVEMENT_SLOWDOWN)); // the one in sight
            case 4 -> has(dev(), MobEffects.DAMAGE_RESISTANCE);
            case 5 -> t.get(5).isOnFire();
            default -> hurt(i);
        }, "Molten Hammer", "Summon Talos", "Forge Eruption", "Hephaestus' Net", "Divine Repair", "Fires of the Forge");
    }

    @Test
    void hermes() {
        kit("hermes", i -> switch (i) {
            case 0 -> hurt(0);
            case 1 -> dev().position().distanceTo(from) > 2;
            case 2 -> dev().position().horizontalDistance() < 3; // no one to visit: home
            case 3 -> out.contains("Yoink!");
            case 4 -> has(dev(), MobEffects.MOVEMENT_SPEED);
            default -> has(t.get(5), MobEffects.DIG_SLOWDOWN);
        }, "Caduceus Bolt", "Blink", "Messenger's Road", "Sticky Fingers", "Quicksilver", "Messenger of the Gods");
    }

    @Test
    void dionysus() {
        kit("dionysus", i -> switch (i) {
            case 0 -> has(t.get(0), MobEffects.POISON);
            case 1 -> K.isMad(t.get(1));
            case 2 -> hurt(2);
            case 3 -> has(dev(), MobEffects.REGENERATION) && has(dev(), MobEffects.DAMAGE_BOOST);
            case 4 -> named("Formerly a Zombie");
            default -> K.isMad(t.get(5));
        }, "Wine Splash", "Madness", "Grapevine Snare", "Bacchanal", "Pirates to Dolphins", "Divine Madness");
    }

    @Test
    void hestia() {
        kit("hestia", i -> switch (i) {
            case 0 -> hurt(0) && t.get(0).isOnFire();
            case 1 -> dev().level().getBlockState(BlockPos.containing(from)).is(Blocks.CAMPFIRE);
            case 2 -> has(dev(), MobEffects.FIRE_RESISTANCE);
            case 4 -> dev().position().horizontalDistance() < 3; // home
            default -> hurt(i);
        }, "Ember", "Sacred Hearth", "Warmth", "Ring of Fire", "Return to the Hearth", "Eternal Flame");
    }

    @Test
    void hades() {
        kit("hades", i -> switch (i) {
            case 0 -> has(t.get(0), MobEffects.WITHER);
            case 1 -> has(dev(), MobEffects.INVISIBILITY);
            case 2 -> named("Risen Hoplite");
            case 3 -> hurt(3);
            case 4 -> dev().level().dimension() == Level.NETHER;
            default -> named("Cerberus");
        }, "Soul Bolt", "Helm of Darkness", "Raise the Dead", "Soul Harvest", "Gate of the Underworld", "King of the Underworld");
    }

    @Test
    void hermesJumpsAgainInTheAir() {
        become("hermes");
        run("key jump");
        run("tick 6"); // a second press within 7 ticks would toggle flight instead
        double y = dev().getY();
        run("key jump");
        run("tick 2");
        assertTrue(dev().getY() > y + 0.5, "no air jump from " + y + " to " + dev().getY());
        assertEquals(1, data().getInt("hermes_jumps"));
    }

    @Test
    void domainTrip() {
        become("ares");
        run("tick 60");
        assertTrue(run("key h").contains("Client follows Dev to melviro:domain_ares"));
        assertTrue(run("where").contains("melviro:domain_ares at 0.50 64.00 12.50"));
        run("tick 60");
        run("key h");
        assertTrue(run("where").contains("minecraft:overworld at " + spot + ".50 64.00 0.50"));
        run("tick 60");
        run("/pantheon domain");
        assertTrue(run("where").contains("melviro:domain_ares"));
        // walk back into the gate beam behind the arrival
        assertTrue(run("key key.back 40").contains("Client follows Dev to melviro:olympus"));
        run("/tp Dev 0 80 40");
        assertTrue(run("tick 200").contains("Dev has made the advancement [Leap of Faith]"));
        assertTrue(run("where").contains("Dev minecraft:overworld at " + spot + ".50 64.00 0.50"));
    }

    @Test
    void hestiaCampfireGoesAway() {
        become("hestia");
        String at = spot + " 64 0";
        assertTrue(run("key x").contains("✦ Sacred Hearth"));
        assertTrue(run("block " + at).contains("minecraft:campfire"));
        run("tick 1198");
        assertTrue(run("block " + at).contains("minecraft:campfire"));
        run("tick 2");
        assertTrue(run("block " + at).contains(": minecraft:air"));
    }

    /** An iron ore Hephaestus breaks drops an iron ingot, not raw iron. */
    @Test
    void hephaestusSmeltsTheOreHeBreaks() {
        become("hephaestus");
        String at = spot + " 63 0";                                      // under Dev, who falls onto the drop
        run("/setblock " + at + " iron_ore");
        assertTrue(run("break " + at).contains("Broke minecraft:iron_ore"));
        run("tick 15");
        String inv = run("inv");
        assertTrue(inv.contains("1 x minecraft:iron_ingot") && !inv.contains("raw_iron"), inv);
    }

    private static void doubleJump() {
        run("key jump");
        run("tick 2");
        run("key jump");
        run("tick 20");
    }

    /** Jump pressed twice flies: ichor drains in the overworld, not on Olympus; out of it the god falls. */
    @Test
    void godFliesByDoubleJump() {
        become("athena");
        doubleJump();
        assertTrue(dev().getY() > 64.5, "not flying: " + run("where"));
        float ichor = data().ichor;
        run("tick 20");
        assertTrue(data().ichor < ichor - 0.5f, ichor + " -> " + data().ichor);
        dev().teleportTo(main.server().getLevel(ModDimensions.OLYMPUS), 0.5, 200, 0.5, Set.of(), 0, 0);
        ichor = data().ichor;
        run("tick 20");
        assertTrue(data().ichor >= ichor && run("where").contains(" 200.00 "), run("where"));
        become("athena");
        data().ichor = 1;
        assertTrue(run("tick 20").contains("Out of ichor!"));
        assertTrue(run("where").contains(" 64.00 "));
        data().ichor = 100;
        doubleJump();
        assertTrue(dev().getY() > 64.5, "no flight again: " + run("where"));
    }
}
