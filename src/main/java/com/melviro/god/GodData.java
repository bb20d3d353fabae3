/*
 * Holds every piece of per-player god state in public fields that other code changes directly, and
 * saves and loads it as NBT through NeoForge's INBTSerializable. The dirty flag is set by
 * markDirty, setCooldown, reset and deserializeNBT, and a new instance also starts dirty.
 * serializeNBT writes each field under a named key, leaving out the god and the return point when
 * they are unset. deserializeNBT reads them back with defaults for missing keys and turns the
 * SUMMONING and CEREMONY stages into GOD or MORTAL, so loaded data never resumes partway through
 * becoming a god.
 */
package com.melviro.god;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.INBTSerializable;

import org.jetbrains.annotations.Nullable;

/** All mutable state for one player: god status, stats, cooldowns, vars, return point. */
public class GodData implements INBTSerializable<CompoundTag> {

    public enum Stage { MORTAL, SUMMONING, CEREMONY, GOD }

    @Nullable
    public God god;
    public Stage stage = Stage.MORTAL;
    public int mortalTicks;
    public float ichor = 100f;
    public float divinity;
    public int ultimateTicks;

    public static final int SLOTS = 6;
    /**
     * ULT is slot index 5, the last of the six cooldown slots.
     */
    public static final int ULT = 5;
    public final int[] cooldowns = new int[SLOTS];
    public final int[] cooldownMax = new int[SLOTS];

    /**
     * Free-form per-player values; getInt returns 0 for a key that was never stored.
     */
    public CompoundTag vars = new CompoundTag();

    @Nullable
    public ResourceKey<Level> returnDim;
    @Nullable
    public Vec3 returnPos;
    /**
     * -1 means no domain slot, and loading restores -1 when the key is absent.
     */
    public int domainSlot = -1;
    public boolean relicOwed;
    public int timesPromoted;

    public boolean dirty = true;
    public int syncCooldown;

    /**
     * Both conditions are needed: a god chosen while still in SUMMONING or CEREMONY does not count
     * yet.
     */
    public boolean isGod() {
        return god != null && stage == Stage.GOD;
    }

    public void markDirty() {
        dirty = true;
    }

    public void setCooldown(int slot, int ticks) {
        cooldowns[slot] = ticks;
        // The maximum is kept at least 1, so setCooldown(2, 0) stores 0 remaining and a maximum of
        // 1.
        cooldownMax[slot] = Math.max(1, ticks);
        dirty = true;
    }

    public int getInt(String key) {
        return vars.getInt(key);
    }

    public void putInt(String key, int v) {
        vars.putInt(key, v);
    }

    /**
     * The return point, domainSlot and timesPromoted are not touched here and survive a reset.
     */
    public void reset() {
        god = null;
        stage = Stage.MORTAL;
        mortalTicks = 0;
        ichor = 100f;
        divinity = 0;
        ultimateTicks = 0;
        for (int i = 0; i < SLOTS; i++) {
            cooldowns[i] = 0;
            cooldownMax[i] = 0;
        }
        vars = new CompoundTag();
        relicOwed = false;
        dirty = true;
    }

    // === NBT ===

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // A null god writes no key at all, which loads back as an empty string and then as null
        // via byId.
        if (god != null) tag.putString("god", god.id());
        tag.putString("stage", stage.name());
        tag.putInt("mortalTicks", mortalTicks);
        tag.putFloat("ichor", ichor);
        tag.putFloat("divinity", divinity);
        tag.putInt("ultimateTicks", ultimateTicks);
        tag.putIntArray("cooldowns", cooldowns);
        tag.putIntArray("cooldownMax", cooldownMax);
        // Saved as a copy, so later writes to vars do not alter the saved tag.
        tag.put("vars", vars.copy());
        // The return point is written only when both the dimension and the position are set, with
        // the coordinates stored as three separate doubles.
        if (returnDim != null && returnPos != null) {
            tag.putString("returnDim", returnDim.location().toString());
            tag.putDouble("returnX", returnPos.x);
            tag.putDouble("returnY", returnPos.y);
            tag.putDouble("returnZ", returnPos.z);
        }
        tag.putInt("domainSlot", domainSlot);
        tag.putBoolean("relicOwed", relicOwed);
        tag.putInt("timesPromoted", timesPromoted);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        god = God.byId(tag.getString("god"));
        try {
            // valueOf throws for a missing stage (an empty string) or an unknown name, and the
            // fallback then derives the stage from whether a god was loaded.
            stage = Stage.valueOf(tag.getString("stage"));
        } catch (IllegalArgumentException e) {
            stage = god != null ? Stage.GOD : Stage.MORTAL;
        }
        if (stage == Stage.SUMMONING || stage == Stage.CEREMONY)
            stage = god != null ? Stage.GOD : Stage.MORTAL;
        mortalTicks = tag.getInt("mortalTicks");
        // Ichor defaults to 100 when missing, matching a new instance, while the other numbers
        // default to 0.
        ichor = tag.contains("ichor") ? tag.getFloat("ichor") : 100f;
        divinity = tag.getFloat("divinity");
        ultimateTicks = tag.getInt("ultimateTicks");
        int[] cd = tag.getIntArray("cooldowns");
        int[] cdm = tag.getIntArray("cooldownMax");
        for (int i = 0; i < SLOTS; i++) {
            // Saved arrays shorter than SLOTS are padded with 0, and any extra entries are
            // ignored.
            cooldowns[i] = i < cd.length ? cd[i] : 0;
            cooldownMax[i] = i < cdm.length ? cdm[i] : 0;
        }
        vars = tag.getCompound("vars").copy();
        if (tag.contains("returnDim")) {
            // returnDim and returnPos are only assigned when the key exists and parses as a
            // resource location.
            ResourceLocation loc = ResourceLocation.tryParse(tag.getString("returnDim"));
            if (loc != null) {
                returnDim = ResourceKey.create(Registries.DIMENSION, loc);
                returnPos = new Vec3(tag.getDouble("returnX"), tag.getDouble("returnY"), tag.getDouble("returnZ"));
            }
        }
        domainSlot = tag.contains("domainSlot") ? tag.getInt("domainSlot") : -1;
        relicOwed = tag.getBoolean("relicOwed");
        timesPromoted = tag.getInt("timesPromoted");
        // Marked dirty so freshly loaded state counts as changed.
        dirty = true;
    }
}
