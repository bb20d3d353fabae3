/*
 * Holds the local player's god state in static fields: the god, stage, ichor, divinity, ultimate
 * timer, per-slot cooldowns, faith, rank and flaw. read() overwrites every field from a sync tag.
 * Between syncs, tick() counts the timers down locally so the HUD keeps moving, and reset()
 * restores the defaults on logout. isGod() needs both a god and the stage GOD.
 */
package com.melviro.client;

import com.melviro.god.God;
import com.melviro.god.GodData;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/** Client mirror of the player's god state, filled from the server's sync tag. */
public final class ClientGodData {
    private ClientGodData() {}

    @Nullable public static God god;
    public static String stage = "MORTAL";
    public static float ichor = 100f, maxIchor = 100f, divinity;
    public static int ultimate;
    /**
     * Remaining cooldown per slot, in ticks; the HUD divides it by 20 to show seconds.
     */
    public static final int[] cooldown = new int[GodData.SLOTS];
    /** The cooldown each slot started at — the HUD sweeps from this. */
    public static final int[] cooldownMax = new int[GodData.SLOTS];
    public static int faith;
    public static String rank = "Acting";
    public static String flaw = "";

    public static void read(CompoundTag t) {
        god = God.byId(t.getString("god"));
        stage = t.getString("stage");
        ichor = t.getFloat("ichor");
        // A missing or zero maxIchor becomes 1, so the HUD's ichor/maxIchor fill never divides by
        // zero.
        maxIchor = Math.max(1f, t.getFloat("maxIchor"));
        divinity = t.getFloat("divinity");
        ultimate = t.getInt("ult");
        int[] cd = t.getIntArray("cd");
        int[] cdm = t.getIntArray("cdm");
        // Arrays shorter than SLOTS are padded with 0 and longer ones are cut off. A missing tag
        // yields an empty array, so every slot becomes 0.
        for (int i = 0; i < cooldown.length; i++) {
            cooldown[i] = i < cd.length ? cd[i] : 0;
            cooldownMax[i] = i < cdm.length ? cdm[i] : 0;
        }
        faith = t.getInt("faith");
        rank = t.getString("rank");
        flaw = t.getString("flaw");
    }

    public static boolean isGod() {
        return god != null && "GOD".equals(stage);
    }

    /** Counts cooldowns down locally, twice as fast while the ultimate is running. */
    public static void tick() {
        // The step is chosen before ultimate is decremented, so its last tick still counts double.
        // Example: ultimate 3 and cooldown 5 go to 3, then 1, then 0, while ultimate drops to 0.
        int step = ultimate > 0 ? 2 : 1;
        for (int i = 0; i < cooldown.length; i++) {
            if (cooldown[i] > 0) cooldown[i] = Math.max(0, cooldown[i] - step);
        }
        if (ultimate > 0) ultimate--;
    }

    public static void reset() {
        god = null;
        stage = "MORTAL";
        ichor = 100f;
        maxIchor = 100f;
        divinity = 0f;
        ultimate = 0;
        java.util.Arrays.fill(cooldown, 0);
        java.util.Arrays.fill(cooldownMax, 0);
        faith = 0;
        rank = "Acting";
        flaw = "";
    }
}
