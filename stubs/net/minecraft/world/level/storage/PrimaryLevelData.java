// Stand-in for Minecraft's world data record (net.minecraft.world.level.storage.PrimaryLevelData).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;

/**
 * Time, weather, spawn and game rules of a world. The levels of one world share one instance,
 * so they share the clock and the weather as in the game.
 */
public class PrimaryLevelData implements ServerLevelData {
    private final GameRules gameRules;
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int rainTime;
    private int clearWeatherTime;
    private BlockPos spawnPos = BlockPos.ZERO;

    public PrimaryLevelData(GameRules gameRules) {
        this.gameRules = gameRules;
    }

    @Override public long getGameTime() { return gameTime; }
    @Override public void setGameTime(long time) { this.gameTime = time; }
    @Override public long getDayTime() { return dayTime; }
    @Override public void setDayTime(long time) { this.dayTime = time; }
    @Override public boolean isRaining() { return raining; }
    @Override public void setRaining(boolean raining) { this.raining = raining; }
    @Override public boolean isThundering() { return thundering; }
    @Override public void setThundering(boolean thundering) { this.thundering = thundering; }
    @Override public int getRainTime() { return rainTime; }
    @Override public void setRainTime(int time) { this.rainTime = time; }
    @Override public void setThunderTime(int time) {}
    @Override public int getClearWeatherTime() { return clearWeatherTime; }
    @Override public void setClearWeatherTime(int time) { this.clearWeatherTime = time; }
    @Override public BlockPos getSpawnPos() { return spawnPos; }
    @Override public GameRules getGameRules() { return gameRules; }

    @Override
    public void setSpawn(BlockPos pos, float angle) {
        this.spawnPos = pos.immutable();
    }
}
