// Stand-in for Minecraft's per-player statistics (net.minecraft.stats.ServerStatsCounter).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A player's statistic counts (0 when never counted). */
public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public void setValue(Stat<?> stat, int value) { values.put(stat, value); }

    public void increment(Stat<?> stat, int amount) { setValue(stat, getValue(stat) + amount); }
}
