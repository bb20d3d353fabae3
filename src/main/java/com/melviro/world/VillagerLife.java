/*
 * Drives ambient villager chatter around players who are gods. Once a second per god, playerTick
 * picks one awake villager that can see the god and chooses a line from the child, gossip, awe,
 * god-specific or generic pools. It shows the line by temporarily replacing that villager's custom
 * name through speak. The server-wide tick advances its own clock in now, expires those bubbles
 * and gives names back through restore, turns speakers toward the god, and steers children listed
 * in FOLLOWING. Gossip lives in WorldState so it survives restarts, while bubbles, cooldowns and
 * followers are held only in static memory and dropped by clear.
 */
package com.melviro.world;

import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Makes the world feel lived in while the gods watch. Ambient only — nothing here grants power.
 *
 * Villagers near a god speak up in name-tag speech bubbles, repeat gossip about what that god
 * has done, and children follow gods around for a while.
 */
public final class VillagerLife {
    private VillagerLife() {}

    /** Marks a villager whose custom name is borrowed for a speech bubble; the real name is kept aside. */
    private static final String BUBBLE_TAG = "melviro_bubble";
    /**
     * Persistent-data key holding the saved custom name as JSON, or an empty string when there was
     * none; REAL_NAME + "_visible" holds the old name-visibility flag.
     */
    private static final String REAL_NAME = "melviro_realname";

    /**
     * One live speech bubble: the villager showing it, the value of now at which it expires, and
     * an optional player it keeps facing meanwhile.
     */
    private static final class Bubble {
        final Villager villager;
        final int until;
        @Nullable ServerPlayer lookAt;

        Bubble(Villager villager, int until, @Nullable ServerPlayer lookAt) {
            this.villager = villager;
            this.until = until;
            this.lookAt = lookAt;
        }
    }
    /**
     * Holds at most one entry per villager, since speak removes any older entry before adding;
     * tick drops entries once they expire or their villager is no longer alive.
     */
    private static final List<Bubble> BUBBLES = new ArrayList<>();
    /**
     * Villager UUID mapped to the game time before which it won't be picked as a speaker again;
     * speakers and repliers both get 1800 ticks, which is 90 seconds.
     */
    private static final Map<UUID, Long> VILLAGER_NEXT = new HashMap<>();
    /** Villager -> until. Kids who follow the nearest god. */
    private static final Map<UUID, Integer> FOLLOWING = new HashMap<>();
    /**
     * Tick counter advanced by tick, starting from zero whenever the class loads; bubble expiry
     * and follow deadlines are measured against it, not against game time.
     */
    private static int now;

    /** Records a deed of this player for villagers to repeat. Keeps the last 16. */
    public static void gossip(MinecraftServer server, ServerPlayer god, String tale) {
        WorldState s = WorldState.get(server);
        // Entries are stored as uuid|tale so deedOf can filter by prefix; the oldest entry goes
        // first, so adding a 17th tale removes index 0.
        s.gossip.add(god.getUUID() + "|" + tale);
        while (s.gossip.size() > 16) s.gossip.remove(0);
        s.setDirty();
    }

    /** What the village gossip has on this god. */
    private static @Nullable String deedOf(WorldState s, ServerPlayer god, RandomSource r) {
        List<String> mine = new ArrayList<>();
        String id = god.getUUID() + "|";
        // The prefix includes the separator, so a match is always this god's own full UUID, and
        // the text kept is everything after it.
        for (String g : s.gossip) if (g.startsWith(id)) mine.add(g.substring(id.length()));
        // Null when this god has no recorded deeds, which keeps playerTick out of the gossip
        // branch.
        return mine.isEmpty() ? null : mine.get(r.nextInt(mine.size()));
    }

    public static void playerTick(ServerPlayer god, GodData data) {
        // tickCount % 20 == 17 runs the body once every 20 ticks per player, offset from any work
        // that runs on multiples of 20.
        if (!data.isGod() || god.tickCount % 20 != 17) return; // once a second, off-beat
        if (god.level().dimension() != Level.OVERWORLD) return;
        if (god.isSpectator()) return;   // no whispers about gods flying by in spectator
        long t = god.level().getGameTime();
        // Per-player throttle stored in the god's data vars; a missing key reads as 0, so the
        // first check passes.
        if (t < data.vars.getLong("gossip_next")) return;
        ServerLevel level = god.serverLevel();
        RandomSource r = god.getRandom();
        // Awake villagers in sight that aren't on cooldown.
        List<Villager> nearby = level.getEntitiesOfClass(Villager.class,
                god.getBoundingBox().inflate(11),
                v -> v.isAlive() && !v.isSleeping()
                        && t >= VILLAGER_NEXT.getOrDefault(v.getUUID(), 0L)
                        && v.hasLineOfSight(god));
        // The box inflated by 11 is a cube reaching about 11 blocks each way, not a sphere; with
        // no eligible villager, nothing is said and no cooldown changes.
        if (nearby.isEmpty()) return;
        Villager speaker = nearby.get(r.nextInt(nearby.size()));
        WorldState s = WorldState.get(god.server);

        // Rank only chooses between the awe pool (rank 3 and up) and the two generic pools (rank 0
        // versus any other).
        int rank = Powers.rank(god);
        String deed = deedOf(s, god, r);
        String line;
        String reply = null; // set when a gossip line gets an answer

        // Children don't do politics. They ask who you are, and trail you about.
        if (speaker.isBaby()) {
            String[] kids = {"Are you a REAL god? Do a trick!", "Can you make it snow? Can you? CAN YOU?",
                "My dad says you're not real.", "When I grow up I want to be a god too!",
                "Are you going to smite someone? Can I watch?"};
            line = kids[r.nextInt(kids.length)];
            // A child who speaks joins FOLLOWING for 200 ticks of now, about 10 seconds, and tick
            // walks it toward the nearest god meanwhile; speaking again pushes the deadline out.
            FOLLOWING.put(speaker.getUUID(), now + 200);
        } else if (deed != null && r.nextInt(100) < 40) {
            String[] open = {"Psst! That's the one who ", "Isn't that the god who ", "Is it true you ", "My cousin says you "};
            String o = open[r.nextInt(open.length)];
            // The question flag is true only for openers starting with "Is", so "Is it true you "
            // + deed gets a question ending while the other openers end as statements.
            line = o + deed + ending(r, o.startsWith("Is"));
            String[] repl = {"NO WAY.", "I heard it was worse.", "Don't STARE!", "Classic.", "I'd have done the same.",
                "Shh! They can hear you!"};
            // Only this branch sets reply, so only gossip lines draw an answer from a second
            // villager.
            reply = repl[r.nextInt(repl.length)];
        } else if (rank >= 3 && r.nextBoolean()) {
            String[] awe = {"Your Worship!", "It's an honour, truly!", "Everyone, bow! ...Do we bow? BOW!",
                "Bless my crops, Your Divinity!", "I named my son after you. And my goat."};
            line = awe[r.nextInt(awe.length)];
            // Five particles burst 2.1 blocks above the speaker's position, around head height.
            Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, speaker.position().add(0, 2.1, 0), 5, 0.3, 0.02);
        } else if (r.nextInt(100) < 45) {
            line = godLine(data.god, r);          // that god's own folk stories
        } else {
            // Rank 0 gets the doubting pool; any other rank that reaches this branch gets the
            // familiar pool.
            String[] gen = rank == 0
                    ? new String[]{"Is that... a god?", "Don't make eye contact.",
                        "I heard they only got the job because someone CHOKED.", "Act natural. ACT NATURAL.",
                        "A god? Here? Is it tax season?"}
                    : new String[]{"Look, it's the new one!", "Morning, Your... Godness.",
                        "Say something nice about the crops, quick.", "My neighbour worships them. Show-off."};
            line = gen[r.nextInt(gen.length)];
        }
        // The bubble lasts 70 ticks of now, and the speaker keeps facing this god while it shows.
        speak(speaker, line, 70, god);
        speaker.playSound(SoundEvents.VILLAGER_AMBIENT, 1, 1 + r.nextFloat() * 0.2f);
        VILLAGER_NEXT.put(speaker.getUUID(), t + 1800);
        data.vars.putLong("gossip_next", t + 20 * (7 + r.nextInt(8))); // this player's throttle: ~1 per 7-14s

        // Gossip gets an answer from a nearby adult.
        if (reply != null) {
            // Takes the first living adult other than the speaker within 4 blocks; the order of
            // the entity search decides who answers.
            Villager other = null;
            for (Villager v : level.getEntitiesOfClass(Villager.class,
                    speaker.getBoundingBox().inflate(4), v -> v != speaker && v.isAlive() && !v.isBaby())) {
                other = v;
                break;
            }
            if (other != null) {
                // Copied into new locals because other and reply are assigned more than once
                // above, and a lambda can capture only effectively final variables.
                Villager listener = other;
                String rep = reply;
                // The answer appears 45 ticks later; the liveness check skips it if the listener
                // has died or been removed in the meantime.
                Scheduler.after(45, () -> {
                    if (!listener.isAlive()) return;
                    speak(listener, rep, 50, god);
                    listener.playSound(SoundEvents.VILLAGER_YES, 1, 1);
                });
                // The listener's cooldown starts when the answer is scheduled, so it isn't picked
                // as a speaker before its answer appears.
                VILLAGER_NEXT.put(other.getUUID(), t + 1800);
            }
        }
    }

    /** Follow-up clauses, so grapevine lines read like sentences. */
    private static String ending(RandomSource r, boolean question) {
        String[] qs = {"?", "?!", "? My aunt SAW it.", "? Everyone's talking about it."};
        String[] es = {"!", "!!", ". True story.", ". My aunt SAW it."};
        return (question ? qs : es)[r.nextInt(qs.length)];
    }

    /** What villagers say about each god. */
    private static String godLine(@Nullable God god, RandomSource r) {
        // A null god gets a single fixed line.
        if (god == null) return "Is that a god?";
        // The switch expression gives each God constant its own pool of two or three lines.
        String[] pool = switch (god) {
            case ZEUS -> new String[]{"Everyone inside! It's the lightning one!", "Please don't strike the well. We need the well."};
            case HERA -> new String[]{"Mind your manners, everyone. MANNERS.", "Hide the cows. She has a thing about cows."};
            case POSEIDON -> new String[]{"Why are they damp?", "Do NOT mention the fish."};
            case DEMETER -> new String[]{"Bless the crops! Please! Just a little!", "Quick, look busy in the field!"};
            case ATHENA -> new String[]{"Quick, everyone look smart.", "Don't ask her a question. She'll ANSWER it."};
            case APOLLO -> new String[]{"Sing us something! No wait, don't.", "Is it me or is it sunnier suddenly?"};
            case ARTEMIS -> new String[]{"Hide the deer.", "She's looking at our sheep. Why is she looking at our sheep?"};
            case ARES -> new String[]{"HIDE THE CHICKENS.", "Nobody make any sudden movements."};
            case APHRODITE -> new String[]{"*swoons*", "Oh no. I think I'm in love. With a god. AGAIN."};
            case HEPHAESTUS -> new String[]{"Could you fix my hoe? It's squeaky.", "Mind the anvils, everyone."};
            case HERMES -> new String[]{"Can you deliver this to my sister?", "Was that a god? It was so fast."};
            case DIONYSUS -> new String[]{"THE PARTY'S HERE!", "Hide the good wine. No, the OTHER good wine."};
            case HESTIA -> new String[]{"Come in, come in! Have some soup!", "She makes the BEST soup. Don't tell my wife."};
            case HADES -> new String[]{"Oh no. The death one.", "Is somebody... due?", "Everybody act alive!"};
        };
        return pool[r.nextInt(pool.length)];
    }

    private static void speak(Villager v, String text, int ticks, @Nullable ServerPlayer gazeAt) {
        // Persistent data is saved with the entity, so the remembered name survives if the
        // villager is saved while a bubble shows.
        var saved = v.getPersistentData();
        if (!v.getTags().contains(BUBBLE_TAG)) {   // first bubble only — a second remembering would eat the name
            // The name is kept as JSON so its styling survives; with no custom name an empty
            // string is stored, which restore turns back into null.
            saved.putString(REAL_NAME, v.hasCustomName()
                    ? Component.Serializer.toJson(v.getCustomName(), v.registryAccess()) : "");
            saved.putBoolean(REAL_NAME + "_visible", v.isCustomNameVisible());
            v.addTag(BUBBLE_TAG);
        }
        // The bubble is simply the custom name, coloured 0xF2EEDD and forced visible.
        v.setCustomName(Component.literal(text).withColor(0xF2EEDD));
        v.setCustomNameVisible(true);
        // A new line replaces the villager's older bubble, so the newer expiry wins; a 50-tick
        // reply given during a 70-tick line ends after 50 ticks.
        BUBBLES.removeIf(b -> b.villager == v);
        BUBBLES.add(new Bubble(v, now + ticks, gazeAt));
    }

    /** Give the villager its name back and take the marks off it. */
    private static void restore(Villager v) {
        // An untagged villager has nothing saved, so restoring it would wipe its real name.
        if (!v.getTags().contains(BUBBLE_TAG)) return;
        var saved = v.getPersistentData();
        String name = saved.getString(REAL_NAME);
        v.setCustomName(name.isEmpty() ? null : Component.Serializer.fromJson(name, v.registryAccess()));
        v.setCustomNameVisible(saved.getBoolean(REAL_NAME + "_visible"));
        // The keys and the tag are cleared so that a later speak captures the name afresh.
        saved.remove(REAL_NAME);
        saved.remove(REAL_NAME + "_visible");
        v.removeTag(BUBBLE_TAG);
    }

    /** Entity was saved mid-bubble and just loaded back in. */
    public static void onLoad(Entity e) {
        // Bubbles themselves aren't saved, so a villager loaded with the tag has no entry left to
        // expire it; restoring here gives its name back.
        if (e instanceof Villager v && v.getTags().contains(BUBBLE_TAG)) restore(v);
    }

    public static void tick(MinecraftServer server) {
        // Advances the clock that every bubble and follow deadline uses; the tick counts given
        // above assume this runs once per server tick.
        now++;
        for (var it = BUBBLES.iterator(); it.hasNext(); ) {
            var b = it.next();
            // Entries for dead or removed villagers are dropped without restoring; an unloaded
            // villager keeps its tag until onLoad restores it.
            if (!b.villager.isAlive() || now >= b.until) {
                if (b.villager.isAlive()) restore(b.villager);   // always hand back the name we borrowed
                it.remove();
                continue;
            }
            // The speaker turns only while the god is alive and in the same level.
            if (b.lookAt != null && b.lookAt.isAlive() && b.lookAt.level() == b.villager.level()) {
                b.villager.getLookControl().setLookAt(b.lookAt); // speakers face the god they talk about
            }
        }
        // Following kids walk to the nearest god within 16 blocks.
        if (now % 10 == 0 && !FOLLOWING.isEmpty()) {
            for (var it = FOLLOWING.entrySet().iterator(); it.hasNext(); ) {
                var e = it.next();
                if (now > e.getValue()) { it.remove(); continue; }
                for (ServerLevel level : server.getAllLevels()) {
                    if (level.getEntity(e.getKey()) instanceof Villager kid && kid.isAlive()) {
                        // Takes the nearest player of any kind within 16 blocks; the child walks
                        // at speed 0.7 only if that player is a god, and otherwise waits out its
                        // deadline.
                        ServerPlayer god = (ServerPlayer) level.getNearestPlayer(kid, 16);
                        if (god != null && Powers.data(god).isGod()) {
                            kid.getNavigation().moveTo(god, 0.7);
                        }
                        // Stops searching the remaining levels once the child has been found
                        // alive.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Restores every living speaker and empties all in-memory state; now keeps counting from where
     * it was.
     */
    public static void clear() {
        for (var b : BUBBLES) if (b.villager.isAlive()) restore(b.villager);
        BUBBLES.clear();
        FOLLOWING.clear();
        VILLAGER_NEXT.clear();
    }
}
