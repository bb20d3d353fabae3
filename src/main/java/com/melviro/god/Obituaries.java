/*
 * Turns each player death into public messages and stored lore. onPlayerDeath classifies the
 * DamageSource into a Cause holding an obituary line, a shame score and an optional roast. It
 * broadcasts the line, schedules a randomly chosen living god's remark, and counts the death in
 * the shared WorldState. Deaths scoring 6 or more are also added to the Hall of Shame, spread as
 * villager gossip and written into the Olympus lectern book by updateHall. A roast is parked in
 * the player's GodData vars under "roast" until roastOnArrival and tryRoast find a council god in
 * Olympus to say it.
 */
package com.melviro.god;

import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.world.Council;
import com.melviro.world.ModDimensions;
import com.melviro.world.OlympusLayout;
import com.melviro.world.VillagerLife;
import com.melviro.world.WorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Player deaths as public obituaries. Every death is broadcast to everyone,
 * a surviving god comments on it shortly after, and certain deaths leave a
 * roast that the nearest council god delivers when the player is back in
 * Olympus.
 *
 * Embarrassing deaths go in the Hall of Shame: they are gossiped about by the
 * villagers and recorded in a lectern book in Olympus.
 */
public final class Obituaries {
    /**
     * Only static members, so the private constructor stops anyone from creating an instance.
     */
    private Obituaries() {}

    /** shame: 6 or more puts the death in the Hall of Shame.
     *  roast: if non-null, delivered by the nearest council god on the
     *  player's next arrival in Olympus. */
    private record Cause(String text, int shame, @Nullable String roast) {}

    /** Broadcasts the obituary, schedules a god's comment, counts the death
     *  and records shameful deaths. */
    public static void onPlayerDeath(ServerPlayer p, DamageSource src) {
        GodData d = Powers.data(p);
        // The Cause is fixed once here, and the broadcast, the critic's remark, the shame record
        // and the roast all read from it.
        Cause c = cause(p, d, src);
        String name = p.getGameProfile().getName();
        WorldState ws = WorldState.get(p.server);
        // gods get their rank title and god name, everyone else is "a mortal"
        String who = d.isGod()
            ? name + ", " + Powers.rankTitle(ws.faith(p.getUUID())) + " " + d.god.displayName + ","
            : name + ", a mortal,";
        int col = d.isGod() ? d.god.color : 0xC8C8C8;
        MutableComponent obit = Component.literal("☠ ").withColor(0x9A9A9A)
            .append(Component.literal(who).withColor(col))
            .append(Component.literal(" " + c.text).withColor(0xD8D8D8));
        // The message goes to every online player, including the one who just died.
        for (ServerPlayer q : p.server.getPlayerList().getPlayers()) q.sendSystemMessage(obit);

        // another god gives their (lore-voiced) COMMENT on the body a moment later
        God critic = critic(ws, d.god, p.getRandom());
        if (critic != null) {
            // The remark text and its random pick are built now. The scheduled task only re-sends
            // the finished Component, so the wording is fixed at the moment of death.
            Component comment = Component.literal("   " + critic.displayName + ": ").withColor(critic.color)
                .append(Component.literal("\"" + comment(critic, c, p.getRandom()) + "\"").withColor(0xF2EEDD));
            Scheduler.after(30, () -> {
                for (ServerPlayer q : p.server.getPlayerList().getPlayers()) q.sendSystemMessage(comment);
            });
        }
        // merge stores 1 on a player's first death and adds 1 to the existing count after that.
        ws.deaths.merge(p.getUUID(), 1, Integer::sum);
        // Hall of Shame — embarrassing deaths are PERMANENT, and the victim is
        // gossiped about around the world by the villagers.
        if (c.shame >= 6) {
            ws.addShame(name, c.text, c.shame, p.level().getGameTime());
            Awards.grant(p, "hall_of_shame");
            // Drops exactly one trailing period before gossiping. "starved. In a world made of
            // food." becomes "starved. In a world made of food".
            VillagerLife.gossip(p.server, p, c.text.endsWith(".") ? c.text.substring(0, c.text.length() - 1) : c.text);
            updateHall(p.server);
        }
        // Marked dirty after both the death count and any shame entry have changed, so a single
        // save covers both.
        ws.setDirty();
        // earned torment — the divine roast that follows you home
        if (c.roast != null) d.vars.putString("roast", c.roast);
    }

    /**
     * The first matching branch wins, so order matters. Another player is checked first, then any
     * other killing entity, and the damage type only when there is no killer or the player killed
     * themself.
     */
    private static Cause cause(ServerPlayer p, GodData pd, DamageSource src) {
        Entity killer = src.getEntity();
        // ── killed by ANOTHER PLAYER → HR has been notified ──────────────────
        if (killer instanceof ServerPlayer k && k != p) {
            GodData kd = Powers.data(k);
            return new Cause("was smitten by " + k.getGameProfile().getName()
                + (kd.isGod() ? " (" + kd.god.displayName + ")" : "") + ". HR has been notified.", 5,
                "I heard " + k.getGameProfile().getName() + " smote you. Awkward staff meeting.");
        }
        // ── MOBS get creative ────────────────────────────────────────────────
        if (killer != null && killer != p) {
            EntityType<?> t = killer.getType();
            if (t == EntityType.BEE) return new Cause("was stung to death by a bee. One bee.", 9, "Look who's back! Beaten by a BEE!");
            if (t == EntityType.PUFFERFISH) return new Cause("was defeated by a pufferfish. It was just being round.", 9, "Welcome back! How's the pufferfish? Still round?");
            if (t == EntityType.SNOW_GOLEM) return new Cause("was snowballed to death by a snowman.", 10, "Hey, everyone! It's the one the SNOWMAN beat!");
            if (t == EntityType.LLAMA || t == EntityType.TRADER_LLAMA) return new Cause("was spat on by a llama. Fatally.", 9, "Spit happens, I suppose. Welcome back.");
            if (t == EntityType.GOAT) return new Cause("was rammed into the afterlife by a goat.", 8, "Baa! ...Sorry. Couldn't resist.");
            if (t == EntityType.SILVERFISH) return new Cause("was nibbled to death by silverfish. Tiny ones.", 8, "Did the little fish get you? The tiny little fish?");
            if (t == EntityType.ENDERMITE) return new Cause("was defeated by an endermite. Look it up. It's small.", 8, "An ENDERMITE. I had to look it up. It's so small.");
            // This is an instanceof test, so a Slime subclass of size 1 or smaller also lands
            // here.
            if (killer instanceof Slime s && s.getSize() <= 1) return new Cause("was bounced to death by a very small slime.", 8, "Squish squish! ...Too soon?");
            // It sits above the ZOMBIE, HUSK and DROWNED lines, so any baby that is a Zombie
            // instance gets this text instead of its type's line.
            if (killer instanceof Zombie z && z.isBaby()) return new Cause("was taken down by a BABY zombie.", 8, "Beaten by a toddler. A dead toddler, but still.");
            if (t == EntityType.WOLF) return new Cause("was eaten by a wolf. Artemis says it's still a good boy.", 5, null);
            if (t == EntityType.POLAR_BEAR) return new Cause("was hugged too hard by a polar bear.", 6, "How was the hug?");
            if (t == EntityType.IRON_GOLEM) return new Cause("was flattened by an iron golem. Maybe be nicer to villagers?", 6, "The villagers send their regards. And their golem.");
            if (t == EntityType.CREEPER) return new Cause("exploded. Next to a creeper. Classic.", 4, "Ssss... BOOM! Ha! Sorry. Welcome back.");
            if (t == EntityType.PHANTOM) return new Cause("was carried off by a phantom. Gods don't need sleep. Apparently they DO.", 6, "Get some sleep. That's an order.");
            if (t == EntityType.ENDERMAN) return new Cause("made eye contact with an enderman. Rookie mistake.", 5, null);
            // respectable ways to go — little shame
            if (t == EntityType.ENDER_DRAGON) return new Cause("fell to the Ender Dragon. Honestly? Respect.", 1, "A DRAGON! Now THAT'S a way to go. Respect.");
            if (t == EntityType.WARDEN) return new Cause("was flattened by the Warden. Nobody saw anything. It was very dark.", 2, null);
            if (t == EntityType.WITHER) return new Cause("was withered by the Wither. It's in the name.", 2, null);
            if (t == EntityType.WITCH) return new Cause("lost a potion fight to a witch.", 5, null);
            if (t == EntityType.DROWNED) return new Cause("was dragged under by a drowned. Poseidon says it wasn't him. Probably.", 4, null);
            if (t == EntityType.SKELETON || t == EntityType.STRAY || t == EntityType.BOGGED) return new Cause("was shot by a skeleton. Apollo says the aim was honestly decent.", 3, null);
            if (t == EntityType.SPIDER || t == EntityType.CAVE_SPIDER) return new Cause("was eaten by a spider. The spiders are still holding a grudge.", 4, null);
            if (t == EntityType.ZOMBIE || t == EntityType.HUSK || t == EntityType.ZOMBIE_VILLAGER) return new Cause("was eaten by a zombie. Hades says it's not his department.", 3, null);
            // Fallback for any other entity. It uses the type's translated description, so the
            // text follows the server's language.
            return new Cause("was killed by a " + killer.getType().getDescription().getString() + ".", 3, null);
        }
        // ── ENVIRONMENT ──────────────────────────────────────────────────────
        boolean flyer = pd.isGod();
        if (src.is(DamageTypes.FALL))
            return flyer ? new Cause("fell to their death. They can FLY.", 8, "Welcome back! Forgot you could fly, did you?") : new Cause("fell from a high place.", 4, null);
        if (src.is(DamageTypes.FLY_INTO_WALL)) return new Cause("flew into a wall at full speed. Hermes knows the feeling.", 9, "Hermes wants to know if you saw the pillar.");
        if (src.is(DamageTypes.SWEET_BERRY_BUSH)) return new Cause("was killed by a BERRY BUSH.", 10, "Look, everyone! It's the berry bush victim!");
        if (src.is(DamageTypes.CACTUS)) return new Cause("hugged a cactus. Repeatedly.", 9, "How was the cactus? Pointy?");
        if (src.is(DamageTypes.FALLING_ANVIL)) return new Cause("was hit by a falling anvil. Like a cartoon.", 9, "Did you at least hear the whistle before the anvil?");
        if (src.is(DamageTypes.FALLING_STALACTITE)) return new Cause("was stabbed by the ceiling.", 8, "The CEILING. You lost to the ceiling.");
        if (src.is(DamageTypes.STALAGMITE)) return new Cause("fell on a pointy rock. Very pointy.", 8, null);
        if (src.is(DamageTypes.STARVE)) return new Cause("starved. In a world made of food.", 8, "Hestia made you soup. It's cold now.");
        if (src.is(DamageTypes.CRAMMING)) return new Cause("was squished by too many mobs. It's a party, not a mosh pit.", 8, null);
        if (src.is(DamageTypes.FIREWORKS)) return new Cause("partied too hard. Dionysus approves.", 8, "Dionysus says that party was LEGENDARY.");
        if (src.is(DamageTypes.IN_WALL)) return new Cause("got stuck inside a wall. Like a very sad painting.", 7, null);
        if (src.is(DamageTypes.HOT_FLOOR)) return new Cause("stood on magma for far too long. On purpose?", 7, null);
        if (src.is(DamageTypes.THORNS)) return new Cause("hit something spiky until it won.", 7, null);
        if (src.is(DamageTypes.LAVA)) return new Cause("tried to take a bath in lava.", 6, "Hephaestus says lava is for PROFESSIONALS.");
        if (src.is(DamageTypes.DROWN)) return new Cause("drowned. Poseidon is 'devastated'. He's laughing.", 6, "Poseidon says hi. Blub blub.");
        // Only a Zeus player hit by lightning gets the shame-9 self-strike line. Everyone else
        // gets the shame-6 line.
        if (src.is(DamageTypes.LIGHTNING_BOLT))
            return pd.god == God.ZEUS ? new Cause("was struck by their OWN lightning. Very traditional.", 9, "Struck by your own lightning? The last Zeus would be so proud.") : new Cause("was struck by lightning. Zeus says it wasn't him.", 6, null);
        if (src.is(DamageTypes.FELL_OUT_OF_WORLD)) return new Cause("fell out of the world. Hades is filling in the paperwork.", 6, null);
        if (src.is(DamageTypes.FREEZE)) return new Cause("froze solid. Hestia is sending soup.", 6, null);
        // Checked after LAVA and HOT_FLOOR, so those keep their own lines even if the tag also
        // covers them.
        if (src.is(DamageTypeTags.IS_FIRE)) return new Cause("went up in flames. Too much hearth.", 5, null);
        // ── MAGIC and the rest ───────────────────────────────────────────────
        if (src.is(DamageTypes.MAGIC) || src.is(DamageTypes.INDIRECT_MAGIC))
            return new Cause("was hexed. Hera denies everything.", 5, null);
        // This is the wither damage type, such as the effect. A kill by the Wither entity itself
        // was already handled in the killer branch.
        if (src.is(DamageTypes.WITHER)) return new Cause("withered away. Demeter has notes.", 4, null);
        if (src.is(DamageTypes.GENERIC_KILL)) return new Cause("was deleted by the universe.", 3, null);
        // Any damage type not listed above lands here with shame 3.
        return new Cause("died. Mysteriously. The council has questions.", 3, null);
    }

    /**
     * Gathers every God other than the victim's own that WorldState reports alive, then picks one
     * uniformly. A null self means all living gods are candidates.
     */
    private static @Nullable God critic(WorldState ws, @Nullable God self, RandomSource r) {
        List<God> alive = new ArrayList<>();
        for (God g : God.values()) if (g != self && ws.isAlive(g)) alive.add(g);
        return alive.isEmpty() ? null : alive.get(r.nextInt(alive.size()));
    }

    /** The critic's remark on a death; very shameful deaths sometimes get
     *  open mockery instead of the god's usual line. */
    private static String comment(God g, Cause c, RandomSource r) {
        // Only shame 9 or 10 qualifies, for example the bee, cactus, berry bush or Zeus
        // self-strike. A coin flip then gives about half of those deaths a mocking line.
        if (c.shame >= 9 && r.nextBoolean()) {
            String[] mocking = {
                "I'm going to be telling this one for CENTURIES.",
                "Put it in the Hall of Shame. Put it at the TOP.",
                "...I'm sorry. I'm not laughing. I'm definitely laughing."
            };
            return mocking[r.nextInt(mocking.length)];
        }
        // The switch expression has no default, so the compiler rejects it if a God constant is
        // left without a case.
        return switch (g) {
            case ZEUS -> "A moment of silence. ...Okay, that's enough.";
            case HERA -> "I KNEW this would happen.";
            case POSEIDON -> "At least it wasn't a grape.";
            case DEMETER -> "They'll make excellent fertiliser.";
            case ATHENA -> "Statistically, that was very avoidable.";
            case APOLLO -> "I'll write a song about it. A short one.";
            case ARTEMIS -> "Should have hunted it first.";
            case ARES -> "Weak.";
            case APHRODITE -> "Tragic. Beautiful, though. Mostly tragic.";
            case HEPHAESTUS -> "Could have used better armour. I make armour. Just saying.";
            case HERMES -> "I'll let the family know. Express delivery.";
            case DIONYSUS -> "Drinks are on me! In their honour. Mostly on me.";
            case HESTIA -> "Oh, sweetheart. Come home, I'll make soup.";
            case HADES -> "See you soon. Take a number.";
        };
    }

    /** On arrival, refreshes the Hall of Shame and has the nearest available
     *  council god deliver any pending roast. The roast is only consumed when
     *  it is actually delivered; if no god is available, it is retried a few
     *  times. */
    public static void roastOnArrival(ServerPlayer p) {
        // refresh the hall shortly after arrival
        Scheduler.after(40, () -> { if (!p.hasDisconnected()) updateHall(p.server); });
        // The first attempt comes after 50, with 4 attempts in total.
        tryRoast(p, 50, 4);
    }

    private static void tryRoast(ServerPlayer p, int delayTicks, int retries) {
        // Everything is re-read when the task runs, because the player may have left Olympus,
        // disconnected or had the roast delivered in the meantime.
        Scheduler.after(delayTicks, () -> {
            GodData d = Powers.data(p);
            String pending = d.vars.getString("roast");
            // These exits do not retry. The roast stays stored and is tried again on the next
            // arrival.
            if (pending.isEmpty() || p.hasDisconnected() || p.level().dimension() != ModDimensions.OLYMPUS) return;
            Map<God, GodEntity> council = Council.find(p.serverLevel());
            GodEntity who = null;
            // Eligible gods are alive and not scripted, courier or statue. The nearest is chosen
            // by comparing squared distances.
            for (GodEntity g : council.values())
                if (g.isAlive() && !g.scripted && !g.courier && !g.isStatue()
                        && (who == null || g.distanceToSqr(p) < who.distanceToSqr(p))) who = g;
            // Retries count down one by one. With 4, failures lead to calls with 3, 2 and then 1,
            // and a failure at 1 stops, so there are four attempts, 80 apart after the first.
            if (who == null) { if (retries > 1) tryRoast(p, 80, retries - 1); return; }
            // The roast is removed only once a speaker has been found, so a failed attempt never
            // loses it.
            d.vars.remove("roast");
            if (who.isDozing()) who.wakeUp(false); // waking ONE god to roast you is allowed
            who.speak(p, pending, Expression.LAUGH, Gesture.POINT);
            // The bubble lasts 50 plus two per character, capped at 160. A 30-character roast
            // shows for 110, and anything over 55 characters hits the cap.
            who.sayBubble(pending, Math.min(160, 50 + pending.length() * 2));
            // laughter — a few of the OTHERS are delighted too
            int laughs = 0;
            // laughs++ only runs after the earlier conditions pass, so at most the first three
            // eligible gods get a coin flip. That gives up to three laughers. Dozing gods are
            // skipped, not woken.
            for (GodEntity g : council.values())
                if (g != who && g.isAlive() && !g.scripted && !g.isDozing() && laughs++ < 3
                        && p.getRandom().nextBoolean()) {
                    g.playGesture(Gesture.LAUGH, 40);
                    g.flashExpression(Expression.LAUGH, 40);
                }
        });
    }

    // ── HALL OF SHAME ───────────────────────────────────────────────────────

    private static final BlockPos LECTERN = new BlockPos(-15, OlympusLayout.FLOOR_Y, 21);
    private static final BlockPos SIGN = new BlockPos(-15, OlympusLayout.FLOOR_Y, 23);

    /**
     * Prints the same entries as the lectern book, numbered in the order WorldState stores them.
     */
    public static void showHall(ServerPlayer p) {
        WorldState ws = WorldState.get(p.server);
        p.sendSystemMessage(Component.literal("☠ THE HALL OF SHAME ☠").withColor(0xE8742E));
        if (ws.shame.isEmpty()) {
            p.sendSystemMessage(Component.literal("   Empty! Everyone died with dignity. So far.").withColor(0xA0A0A0));
            return;
        }
        int i = 1;
        for (CompoundTag e : ws.shame)
            p.sendSystemMessage(Component.literal("   #" + i++ + " ").withColor(0xFFD23F)
                .append(Component.literal(e.getString("name") + " ").withColor(0xFFFFFF))
                .append(Component.literal(e.getString("how")).withColor(0xC8C8C8))
                .append(Component.literal("  " + "☠".repeat(Math.max(1, e.getInt("score") - 5))).withColor(0xB35A5A)));
    }

    /** Places the lectern and sign in Olympus if the spot is empty, then
     *  rewrites the lectern's book from the recorded shameful deaths. */
    public static void updateHall(MinecraftServer server) {
        ServerLevel lvl = server.getLevel(ModDimensions.OLYMPUS);
        // Nothing happens if the server has no Olympus level.
        if (lvl == null) return;
        // Loads the chunk so the block checks and writes below act on the real terrain.
        lvl.getChunkAt(LECTERN);
        WorldState ws = WorldState.get(server);
        // place the lectern and Hermes's sign if nothing is there yet
        BlockState at = lvl.getBlockState(LECTERN);
        // An existing lectern skips placement and only gets a new book. The sign is placed only
        // together with a new lectern, so a missing sign next to an existing lectern is not
        // replaced.
        if (!at.is(Blocks.LECTERN)) {
            // Any other block here ends the whole update, including the book rewrite.
            if (!at.isAir()) return; // someone's terrain here — never carve
            // Flag 3 both notifies neighbours and sends the change to clients.
            lvl.setBlock(LECTERN, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.EAST), 3);
            lvl.setBlock(SIGN, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(StandingSignBlock.ROTATION, 4), 3);
            if (lvl.getBlockEntity(SIGN) instanceof SignBlockEntity sign) {
                // The true argument writes this text to the sign's front face.
                sign.setText(new SignText()
                    .setMessage(0, Component.literal("HALL OF SHAME"))
                    .setMessage(1, Component.literal("Read it"))
                    .setMessage(2, Component.literal("and weep."))
                    .setMessage(3, Component.literal("- Hermes")), true);
            }
        }
        // Page one is always the introduction, and entries start on page two.
        List<Filterable<Component>> pages = new ArrayList<>();
        pages.add(Filterable.passThrough(Component.literal(
            "THE HALL OF SHAME\n\nThe most embarrassing deaths in this world, lovingly recorded by Hermes.\n\n(Please don't take this book. Or do. It comes back.)")));
        StringBuilder page = new StringBuilder();
        int i = 1, onPage = 0;
        for (CompoundTag e : ws.shame) {
            page.append("#").append(i++).append(" ").append(e.getString("name"))
                .append("\n").append(e.getString("how")).append("\n\n");
            // Three entries per page. For example, seven entries give pages of 3, 3 and 1 after
            // the introduction.
            if (++onPage == 3) {
                pages.add(Filterable.passThrough(Component.literal(page.toString())));
                page = new StringBuilder(); onPage = 0;
            }
        }
        // Writes out the last, partly filled page, which the loop only flushes at three entries.
        if (onPage > 0) pages.add(Filterable.passThrough(Component.literal(page.toString())));
        // An empty hall still gets a second page, so the book never holds the introduction alone.
        if (ws.shame.isEmpty()) pages.add(Filterable.passThrough(Component.literal("Nobody yet.\n\nGive it time.")));
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 with resolved set to true, holding the pages built above.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
            Filterable.passThrough("The Hall of Shame"), "Hermes", 0, pages, true));
        // The instanceof check also covers the case where no block entity exists at the spot.
        if (lvl.getBlockEntity(LECTERN) instanceof LecternBlockEntity lectern) {
            lectern.setBook(book);
            // setBook only changes the block entity, so the HAS_BOOK state is set here when it is
            // false.
            if (!lvl.getBlockState(LECTERN).getValue(LecternBlock.HAS_BOOK))
                lvl.setBlock(LECTERN, lvl.getBlockState(LECTERN)
                    .setValue(LecternBlock.HAS_BOOK, true), 3);
            // Marks the lectern so the new book is saved with the chunk.
            lectern.setChanged();
        }
    }
}
