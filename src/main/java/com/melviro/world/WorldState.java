/*
 * Holds the pantheon's world-wide state as a single saved-data record stored with the overworld
 * and shared by every caller through get. Callers read and change the public fields directly. The
 * helpers here call setDirty so the game writes the record back, and direct field changes need the
 * caller to do the same, as VillagerLife.gossip does. save writes each field under its own key,
 * flattening maps into lists of id/value compounds, and load reads them back, leaving defaults for
 * anything absent.
 */
package com.melviro.world;

import com.melviro.god.God;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** All per-world divine state. */
public class WorldState extends SavedData {
    /**
     * Name under which the record is kept in the overworld's data storage.
     */
    private static final String NAME = "melviro_pantheon";

    /** Version of the hall blueprint actually built. */
    public int hallVersion;
    public boolean chaos;
    public long chaosNext;
    /** God -> who replaced it. */
    public final Map<God, String> replacedBy = new EnumMap<>(God.class);

    /**
     * Saved as a list of strings; the set keeps no order.
     */
    public final Set<String> ghosts = new HashSet<>();

    /** Death count per player. */
    public final Map<UUID, Integer> deaths = new HashMap<>();
    /** Recent deeds as "uuid|deed", repeated by villagers. */
    public final List<String> gossip = new ArrayList<>();

    /** The assembly: when the gods next gather, and what was last decided. */
    public long meetingNext;
    /**
     * Defaults to empty, the same value load gets when the key is missing.
     */
    public String lastMotion = "";
    /** The law in force until lawUntil. */
    public String law = "";
    public long bellNext;
    public long lawUntil;
    /** Version of the underworld actually grown. */
    public int underworldVersion;

    /** The Hall of Shame: highest score first, newest first on ties. */
    public final List<CompoundTag> shame = new ArrayList<>();

    /** Record an entry. Kept sorted, capped at 12. */
    public void addShame(String player, String how, int score, long when) {
        // Each entry is a compound with name, how, score and t, the same shape save writes into
        // the shame list unchanged.
        var t = new CompoundTag();
        t.putString("name", player);
        t.putString("how", how);
        t.putInt("score", score);
        t.putLong("t", when);
        shame.add(t);
        // Sorts by score descending, then time descending, and trimming from the end drops the
        // lowest entries: scores 5 at t=100, 5 at t=200 and 8 at t=50 order as 8/50, 5/200, 5/100.
        shame.sort((a, b) -> a.getInt("score") != b.getInt("score")
                ? Integer.compare(b.getInt("score"), a.getInt("score"))
                : Long.compare(b.getLong("t"), a.getLong("t")));
        while (shame.size() > 12) shame.remove(shame.size() - 1);
        setDirty();
    }
    /** Faith per player, never below zero. */
    public final Map<UUID, Integer> faith = new HashMap<>();

    /** Stable slot index per player to find built domains after relog/restart. */
    public final Map<UUID, Integer> domainSlots = new HashMap<>();
    /**
     * Next slot to hand out; it only ever increases, so a slot is never handed out twice.
     */
    public int nextDomainSlot;
    /** Which domain worlds have already taken their one-time first build. */
    public final Set<String> builtDomains = new HashSet<>();
    /** Number of ceremonies held. */
    public int ceremonies;

    public static WorldState get(MinecraftServer server) {
        // computeIfAbsent builds the record through load or as empty and keeps it in the
        // overworld's storage, so later calls return the same instance.
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(WorldState::new, WorldState::load), NAME);
    }

    /**
     * A god counts as alive until markReplaced records someone for it.
     */
    public boolean isAlive(God g) { return !replacedBy.containsKey(g); }
    public void markReplaced(God g, String by) {
        replacedBy.put(g, by);
        setDirty();
    }

    public int faith(UUID player) { return faith.getOrDefault(player, 0); }
    public void addFaith(UUID player, int n) {
        // Clamped at zero: faith 3 plus -5 stores 0, not -2.
        faith.put(player, Math.max(0, faith(player) + n));
        setDirty();
    }

    /** Gets (and permanently assigns) the player's domain slot. */
    public int domainSlot(UUID player) {
        // The first call for a player takes the counter and advances it, so the first player gets
        // 0 and the next 1; later calls return the stored slot.
        Integer s = domainSlots.get(player);
        if (s == null) {
            s = nextDomainSlot++;
            domainSlots.put(player, s);
            setDirty();
        }
        return s;
    }

    @Nullable public String replacement(God g) { return replacedBy.get(g); }

    /**
     * Maps keyed by UUID become lists of compounds holding id and n; replacedBy is stored as one
     * compound keyed by each god's id string.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider regs) {
        tag.putInt("hallVersion", hallVersion);
        tag.putBoolean("chaos", chaos);
        tag.putLong("chaosNext", chaosNext);
        tag.putLong("meetingNext", meetingNext);
        tag.putString("lastMotion", lastMotion);
        tag.putString("law", law);
        tag.putLong("bellNext", bellNext);
        tag.putLong("lawUntil", lawUntil);
        ListTag gs = new ListTag();
        for (String s : gossip) gs.add(StringTag.valueOf(s));
        tag.put("gossip", gs);
        tag.putInt("underworldVersion", underworldVersion);

        CompoundTag rep = new CompoundTag();
        replacedBy.forEach((g, by) -> rep.putString(g.id(), by));
        tag.put("replacedBy", rep);

        ListTag f = new ListTag();
        faith.forEach((id, n) -> {
            CompoundTag c = new CompoundTag();
            c.putUUID("id", id);
            c.putInt("n", n);
            f.add(c);
        });
        tag.put("faith", f);

        ListTag ds = new ListTag();
        domainSlots.forEach((id, s) -> {
            CompoundTag c = new CompoundTag();
            c.putUUID("id", id);
            c.putInt("n", s);
            ds.add(c);
        });
        tag.put("domainSlots", ds);
        tag.putInt("nextDomainSlot", nextDomainSlot);
        tag.putInt("ceremonies", ceremonies);

        ListTag builtD = new ListTag();
        for (String b : builtDomains) builtD.add(StringTag.valueOf(b));
        tag.put("builtDomains", builtD);
        ListTag gh = new ListTag();
        for (String g : ghosts) gh.add(StringTag.valueOf(g));
        tag.put("ghosts", gh);
        ListTag deathTag = new ListTag();
        deaths.forEach((id, n) -> {
            CompoundTag c = new CompoundTag();
            c.putUUID("id", id);
            c.putInt("n", n);
            deathTag.add(c);
        });
        tag.put("deaths", deathTag);
        ListTag sh = new ListTag();
        // The shame compounds go in as they are, already sorted and capped by addShame.
        sh.addAll(shame);
        tag.put("shame", sh);
        return tag;
    }

    public static WorldState load(CompoundTag tag, HolderLookup.Provider regs) {
        WorldState s = new WorldState();
        s.hallVersion = tag.getInt("hallVersion");
        s.chaos = tag.getBoolean("chaos");
        s.chaosNext = tag.getLong("chaosNext");
        s.meetingNext = tag.getLong("meetingNext");
        s.lastMotion = tag.getString("lastMotion");
        s.law = tag.getString("law");
        s.bellNext = tag.getLong("bellNext");
        s.lawUntil = tag.getLong("lawUntil");
        // A missing key or other element type
        // yields an empty list, so older saves load with defaults.
        for (Tag g : tag.getList("gossip", Tag.TAG_STRING)) s.gossip.add(g.getAsString());
        s.underworldVersion = tag.getInt("underworldVersion");

        // Keys that God.byId doesn't recognise are skipped, so only known gods are restored.
        CompoundTag rep = tag.getCompound("replacedBy");
        for (String k : rep.getAllKeys()) {
            God g = God.byId(k);
            if (g != null) s.replacedBy.put(g, rep.getString(k));
        }
        for (Tag t : tag.getList("faith", Tag.TAG_COMPOUND)) {
            // getList with TAG_COMPOUND yields only compound elements, so the cast holds.
            CompoundTag c = (CompoundTag) t;
            s.faith.put(c.getUUID("id"), c.getInt("n"));
        }
        for (Tag t : tag.getList("domainSlots", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            s.domainSlots.put(c.getUUID("id"), c.getInt("n"));
        }
        // Restored as saved, so slots assigned after a restart continue past the existing ones.
        s.nextDomainSlot = tag.getInt("nextDomainSlot");
        s.ceremonies = tag.getInt("ceremonies");
        for (Tag t : tag.getList("builtDomains", Tag.TAG_STRING)) s.builtDomains.add(t.getAsString());
        for (Tag t : tag.getList("ghosts", Tag.TAG_STRING)) s.ghosts.add(t.getAsString());
        for (Tag t : tag.getList("deaths", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            s.deaths.put(c.getUUID("id"), c.getInt("n"));
        }
        // Entries are kept in file order, which is the order addShame left them in before saving.
        for (Tag t : tag.getList("shame", Tag.TAG_COMPOUND)) s.shame.add((CompoundTag) t);
        return s;
    }
}
