// Stand-in for Minecraft's writable world data on the server (net.minecraft.world.level.storage.ServerLevelData).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface ServerLevelData extends LevelData {
    void setGameTime(long time);

    void setDayTime(long time);

    void setRaining(boolean raining);

    void setThundering(boolean thundering);

    int getRainTime();

    void setRainTime(int time);

    /**
     * Here no getThunderTime goes with this setter, unlike the game's interface.
     */
    void setThunderTime(int time);

    int getClearWeatherTime();

    void setClearWeatherTime(int time);

    void setSpawn(BlockPos pos, float angle);
}
