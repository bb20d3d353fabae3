// Stand-in for Minecraft's statistic (net.minecraft.stats.Stat).
package net.minecraft.stats;

/** One counted statistic: a type and a value, e.g. custom/jump or mined/stone. */
public record Stat<T>(StatType<T> type, T value) {
}
