// Stand-in for Minecraft's new-world settings (net.minecraft.world.level.LevelSettings).
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

/** Name, mode, difficulty, commands and rules of a world being created. */
public record LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty,
        boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration) {
}
