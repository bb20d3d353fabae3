package com.melviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melviro.god.GodData;
import com.melviro.power.Ability;
import com.melviro.power.Powers;
import com.melviro.power.kits.K;
import com.melviro.power.kits.Kits;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The powers of Zeus to Artemis, the bolt, ambrosia, the codex and the relic's right-click, from the console. */
class PowersTest {
    static Main main;
    static ServerPlayer dev;
    static int spot;
    /** What the last cast printed. */
    static String out;

    @BeforeAll
    static void boot() {
        main = Main.boot();
        dev = main.server().getPlayerList().getPlayers().get(0);
    }

    static String run(String line) { return main.run(line); }

    static GodData data() { return Powers.data(dev); }

    /** Fresh ground away from earlier tests' mobs, facing east, as this god with full divinity. */
    static void become(String god) {
        spot += 1000;
        for (int i = 0; i < 9; i++) main.runAll("select " + i, "drop all"); // room on the hotbar for what is given
        run("/tp Dev " + spot + " 64 0 -90 0");
        assertTrue(run("/pantheon setgod Dev " + god).contains("is now"));
        run("/pantheon divinity");
    }

    static List<Entity> near(Class<?> type) {
        return dev.level().getAllEntities().stream()
                .filter(e -> type.isInstance(e) && e.distanceTo(dev) < 24).toList();
    }

    static boolean any(Predicate<Zombie> test) {
        return near(Zombie.class).stream().anyMatch(e -> test.test((Zombie) e));
    }

    static boolean hurt(LivingEntity e) { return e.getHealth() < e.getMaxHealth() || !e.isAlive(); }

    static boolean has(LivingEntity e, Holder<MobEffect> effect) { return e.hasEffect(effect); }

    /**
     * With a zombie summoned 4 blocks ahead, the key casts its ability (action-bar name, its ichor
     * spent) and a second press is refused while it recharges; then, within 30 ticks, the zombie
     * (or the world) shows the ability's work.
     */
    static void cast(String key, Predicate<Zombie> work) {
        run("tick 20");
        run("/summon zombie ~4 ~ ~");
        Zombie z = (Zombie) near(Zombie.class).stream().max(Comparator.comparingInt(Entity::getId)).orElseThrow();
        Ability a = Kits.get(data().god).abilities.get("zxcvb".indexOf(key));
        float before = data().ichor;
        out = run("key " + key);
        assertTrue(out.contains("[actionbar] ✦ " + a.name()), out);
        assertTrue(data().ichor < before - a.cost() + 1, a.name() + " spent " + (before - data().ichor));
        String again = run("key " + key);
        assertTrue(again.contains("[actionbar] " + a.name() + " recharging ("), again);
        for (int t = 0; t < 30 && !work.test(z); t++) run("tick");
        assertTrue(work.test(z), a.name() + " did not do its work");
    }

    /**
     * Key r starts the ultimate; within 70 ticks a zombie summoned 3 blocks ahead (the other mobs
     * gone) shows its work; tick 620 lets it end.
     */
    static void ultimate(String name, Predicate<Zombie> work) {
        run("tick 20");
        near(Mob.class).forEach(Entity::discard);                           // allies too: they'd kill it
        run("/summon zombie ~3 ~ ~");
        Zombie z = (Zombie) near(Zombie.class).stream().max(Comparator.comparingInt(Entity::getId)).orElseThrow();
        run("key r");
        for (int t = 0; t < 70 && !work.test(z); t++) run("tick");
        assertTrue(work.test(z), name + " did not do its work");
        run("tick 620");
    }

    @Test
    void zeus() {
        become("zeus");
        cast("z", PowersTest::hurt);                                        // Thunderbolt
        cast("x", z -> dev.getY() > 66 || hurt(z));                         // Skyward Leap, then the thunderclap
        cast("c", z -> hurt(z) && z.isOnFire());                            // Smite
        cast("v", z -> has(dev, MobEffects.DAMAGE_RESISTANCE) && hurt(z));  // Static Field
        cast("b", z -> dev.level().isThundering());                         // Gather the Clouds
        ultimate("King of the Sky", z -> dev.getAbilities().flying);
        // any ultimate: broadcast, larger body, advancement; tick 620 ends it
        run("/pantheon divinity");
        out = run("key r");
        assertTrue(out.contains("[chat] ⚡ Dev assumes King of the Sky!"), out);
        assertEquals(1.33, dev.getAttributeValue(Attributes.SCALE), 0.01);
        var adv = main.server().getAdvancements().get(MelviRo.id("ultimate"));
        assertTrue(dev.getAdvancements().getOrStartProgress(adv).isDone());
        assertTrue(run("key r").contains("King of the Sky is already active!"));
        run("tick 620");
        assertEquals(0, data().ultimateTicks);
        assertEquals(1.08, dev.getAttributeValue(Attributes.SCALE), 0.01);
    }

    @Test
    void hera() {
        become("hera");
        cast("z", PowersTest::hurt);                                        // Royal Bolt
        cast("x", z -> has(z, MobEffects.GLOWING));                         // Eyes of Argus
        cast("c", z -> any(e -> has(e, MobEffects.WITHER)));                // Wrath of Hera
        cast("v", PowersTest::hurt);                                        // Kneel!
        cast("b", z -> !near(net.minecraft.world.entity.animal.Cow.class).isEmpty()); // Transformation
        ultimate("Queen of Heaven", z -> has(z, MobEffects.WEAKNESS));
    }

    @Test
    void poseidon() {
        become("poseidon");
        cast("z", PowersTest::hurt);                                        // Trident Hurl
        cast("x", z -> hurt(z) && z.getDeltaMovement().x > 0.5);            // Tidal Wave
        cast("c", z -> hurt(z) && z.getY() > 64.5);                         // Earthshaker
        run("/tp Dev ~ ~ ~ -90 20");                                        // eyes on the ground ahead
        cast("v", PowersTest::hurt);                                        // Maelstrom
        run("/tp Dev ~ ~ ~ -90 0");
        cast("b", PowersTest::hurt);                                        // Riptide Surge
        ultimate("Lord of the Deep", z -> run("entities").contains("Sea Guard"));
    }

    @Test
    void demeter() {
        become("demeter");
        cast("z", PowersTest::hurt);                                        // Seed Barrage
        var wheat = dev.blockPosition().west(2);
        run("/setblock ~-2 ~ ~ wheat");
        cast("x", z -> dev.level().getBlockState(wheat).getBlock() instanceof CropBlock crop
                && crop.isMaxAge(dev.level().getBlockState(wheat)));       // Bountiful Harvest
        cast("c", z -> has(z, MobEffects.MOVEMENT_SLOWDOWN));               // Entangling Roots
        cast("v", z -> near(net.minecraft.world.entity.animal.Bee.class).size() >= 3); // Swarm of the Fields
        cast("b", z -> has(dev, MobEffects.REGENERATION));                  // Persephone's Return
        ultimate("Demeter's Grief", z -> z.getTicksFrozen() > 0);
    }

    @Test
    void athena() {
        become("athena");
        cast("z", PowersTest::hurt);                                        // Spear of Athena
        cast("x", z -> has(dev, MobEffects.DAMAGE_RESISTANCE) && has(z, MobEffects.MOVEMENT_SLOWDOWN)); // Aegis
        cast("c", z -> has(dev, MobEffects.NIGHT_VISION) && has(z, MobEffects.GLOWING)); // Owl's Sight
        cast("v", z -> near(net.minecraft.world.entity.monster.Skeleton.class).size() == 3); // Call the Hoplites
        cast("b", z -> has(dev, MobEffects.DAMAGE_BOOST));                  // Battle Wisdom
        ultimate("Nike's Triumph", K::isPetrified);
    }

    @Test
    void apollo() {
        become("apollo");
        cast("z", PowersTest::hurt);                                        // Sun Arrows
        cast("x", z -> has(z, MobEffects.BLINDNESS) && z.isOnFire());       // Solar Flare
        cast("c", z -> has(dev, MobEffects.REGENERATION));                  // Hymn of Healing
        cast("v", z -> out.contains("The Oracle sees no village"));         // Oracle of Delphi (the flat world has none)
        double x = dev.getX();
        cast("b", z -> dev.getX() > x + 3 && hurt(z));                      // Chariot of the Sun
        ultimate("Radiance", Entity::isOnFire);
    }

    @Test
    void artemis() {
        become("artemis");
        cast("z", z -> hurt(z) && has(z, MobEffects.GLOWING));              // Silver Arrow
        cast("x", z -> near(net.minecraft.world.entity.animal.Wolf.class).size() == 4); // Call the Hunt
        cast("c", z -> any(e -> has(e, MobEffects.MOVEMENT_SLOWDOWN)));     // Hunter's Mark
        cast("v", z -> has(dev, MobEffects.INVISIBILITY));                  // Moonlight Veil
        run("/tp Dev ~ ~ ~ -90 20");                                        // eyes on the ground ahead
        cast("b", z -> near(Arrow.class).stream().anyMatch(a -> a.getY() > 70)); // Arrow Storm
        ultimate("Goddess of the Moon", z -> has(z, MobEffects.GLOWING));
    }

    /** Holding the relic, swing fires the divine bolt: ichor spent, the zombie ahead hurt. */
    @Test
    void relicSwingFiresTheDivineBolt() {
        become("zeus");
        run("select 0");
        run("/summon zombie ~4 ~ ~");
        Zombie z = (Zombie) near(Zombie.class).get(0);
        assertTrue(run("swing").contains("Swung"));
        assertEquals(Powers.maxIchor(dev) - 4, data().ichor, 0.5);
        run("tick 5");
        assertTrue(hurt(z), "bolt missed");
    }

    /** As Hermes, use with the relic (slot 0) casts the first power. */
    @Test
    void relicRightClickCastsTheFirstPower() {
        become("hermes");
        run("select 0");
        String out = run("use");
        assertTrue(out.contains("[actionbar] ✦ Caduceus Bolt"), out);
        assertEquals(Powers.maxIchor(dev) - Kits.get(data().god).abilities.get(0).cost(), data().ichor, 0.5);
        assertTrue(data().cooldowns[0] > 0);
    }

    /** Written books in the inventory that list Athena's kit, from Aegis to her ultimate. */
    static int codices() {
        return dev.getInventory().items.stream().filter(s -> s.get(DataComponents.WRITTEN_BOOK_CONTENT) != null
                        && s.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream().map(f -> f.raw().getString()).collect(Collectors.joining())
                        .matches("(?s).*Aegis.*Battle Wisdom.*Nike's Triumph.*"))
                .mapToInt(ItemStack::getCount).sum();
    }

    /** Ichor regenerates; ambrosia restores ichor and divinity; the codex is for gods only. */
    @Test
    void ambrosiaRegenAndCodex() {
        become("athena");
        run("key v");
        float spent = data().ichor;
        run("tick 200");
        assertTrue(data().ichor > spent + 20, "no ichor regeneration: " + data().ichor);
        data().ichor = 40;
        data().divinity = 50;
        run("/give Dev melviro:ambrosia");
        run("select " + run("inv").replaceAll("(?s).*slot (\\d)\\*?: 1 x melviro:ambrosia.*", "$1"));
        String out = run("use");
        assertTrue(out.contains("[actionbar] +50 ichor"), out);
        assertEquals(90, data().ichor, 0.5);
        assertEquals(60, data().divinity, 0.5);

        int books = codices();
        run("/pantheon codex");
        assertEquals(books + 1, codices());
        run("/pantheon reset Dev");
        assertTrue(run("/pantheon codex").lines().noneMatch(l -> l.startsWith("[chat]")));
        assertEquals(books + 1, codices());
        assertFalse(data().isGod());
    }

    /** /pantheon setgod during a running ultimate ends it first, so its flight and size are gone. */
    @Test
    void setgodEndsARunningUltimate() {
        become("zeus");
        assertTrue(run("key r").contains("[chat] ⚡ Dev assumes King of the Sky!"));
        run("/pantheon setgod Dev hermes");
        assertFalse(dev.getAbilities().flying);
        assertEquals(1.08, dev.getAttributeValue(Attributes.SCALE), 0.01);
    }

    /** The codex is named by its title, and using it opens it for reading. */
    @Test
    void readingTheCodex() {
        become("athena");
        String inv = run("inv");
        assertTrue(inv.contains("slot 1: 1 x minecraft:written_book (Codex of Athena)"), inv);
        run("select 1");
        run("use");
        run("tick");
        String page = run("screen");
        assertTrue(page.contains("| Page 1 of ") && page.contains("| Congratulations on"), page);
        run("key escape");                                                  // closed, so the keys cast again
    }
}
